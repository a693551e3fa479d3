/*
 * Defines GET_DETAILS, which reads a single User through a CacheAccessSingleElement. The access is
 * backed by its own id-to-model table, created with int.class as its id type, and returns the
 * record under USER_ELEMENT.
 */
package com.calvavik.api.v2.ralnevel.cache.methods;

import com.calvavik.api.v2.main.cache.BaseCacheMethodType;
import com.calvavik.api.v2.main.cache.ICacheMethodType;
import com.calvavik.api.v2.main.cache.cacheaccess.CacheAccessSingleElement;
import com.calvavik.api.v2.main.cache.cachetable.CacheTableIdToModel;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.api.v2.ralnevel.model.User;

public class CacheMethodsUser {
    public final static ICacheMethodType GET_DETAILS = new BaseCacheMethodType(
            new CacheAccessSingleElement(MRMethodReturns.USER_ELEMENT, new CacheTableIdToModel<Integer, User>(12, int.class, User.class))
    );
}
