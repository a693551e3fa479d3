/*
 * Declares one cache method that reads a newsletter status by newsletter id from the MRModelCaches
 * status table, whose first constructor argument is 6 rather than the Integer.MAX_VALUE the other
 * tables use.
 */
package com.calvavik.api.v2.ralnevel.cache.methods;

import com.calvavik.api.v2.main.cache.BaseCacheMethodType;
import com.calvavik.api.v2.main.cache.ICacheMethodType;
import com.calvavik.api.v2.main.cache.cacheaccess.CacheAccessElement;
import com.calvavik.api.v2.ralnevel.cache.MRModelCaches;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;

/**
 * Cache methods de newsletter.
 */
public class CacheMethodsNewsletter {

    //
    // Static interface
    // ================

    public static final ICacheMethodType CHECK = new BaseCacheMethodType(
            new CacheAccessElement(   
                MRMethodParameters.NEWSLETTER_ID,
                MRMethodReturns.NEWSLETTER_STATUS,
                MRModelCaches.CACHE_MODEL_NEWSLETTER_STATUS));

    /**
     * Listing CHECK here is what lets MRDatabaseHelper build and register its data sources.
     */
    public static ICacheMethodType[] getMethodTypes() {
        return new ICacheMethodType[] {
                CHECK
        };
    }
}
