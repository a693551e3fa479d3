/*
 * Caches the home screen as a paged list of home sections. One table keeps the ordered section ids
 * for each parameter set, and another keeps the total count. The sections themselves live in the
 * MRModelCaches home-section table, keyed by String. GET_HOME is the only method type, and
 * getMethodTypes returns it for registration in MRDatabaseHelper.
 */
package com.calvavik.api.v2.ralnevel.cache.methods;

import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.main.cache.BaseCacheMethodType;
import com.calvavik.api.v2.main.cache.ICacheMethodType;
import com.calvavik.api.v2.main.cache.cacheaccess.CacheAccessList;
import com.calvavik.api.v2.main.cache.cachetable.CacheTableParamsToIdArray;
import com.calvavik.api.v2.main.cache.cachetable.CacheTableParamsToInt;
import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.api.v2.ralnevel.cache.MRModelCaches;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;

import java.util.HashSet;

/**
 * Cache methods del home.
 */
public class CacheMethodsHome {

    //
    // Static interface
    // ================

    public static final ICacheMethodType GET_HOME = new BaseCacheMethodType(
            new CacheAccessList(MRMethodReturns.HOME_SECTION_ARRAY,
                                MRMethodReturns.TOTAL_COUNT,
                                MRModelCaches.CACHE_MODEL_HOME_SECTION,                                
                                new CacheTableParamsToIdArray(
                                    BaseCoupon.class,
                                    "app/getHome",
                                    1,
                                    new HashSet<RMNMethodParam>() {{
                                        // Offset and limit sit in the id-array set alongside type
                                        // filter and tags, so each page of a given filter and tag
                                        // choice is a separate parameter set.
                                        add(MRMethodParameters.OFFSET);
                                        add(MRMethodParameters.LIMIT);
                                        add(MRMethodParameters.TYPE_FILTER);
                                        add(MRMethodParameters.TAGS);
                                    }},
                                    MRModelCaches.CACHE_MODEL_HOME_SECTION.getIdType()),
                                new CacheTableParamsToInt(
                                        BaseCoupon.class,
                                        "app/getHome/totalCount",
                                        1,
                                        new HashSet<RMNMethodParam>(){{
                                            // The total-count set leaves out offset and limit, so
                                            // every page of the same filter and tags shares one
                                            // count. For example, offset 0 and offset 20 with
                                            // equal tags give the same parameter set here.
                                            add(MRMethodParameters.TYPE_FILTER);
                                            add(MRMethodParameters.TAGS);
                                        }}
                                )));

    public static ICacheMethodType[] getMethodTypes() {
        return new ICacheMethodType[] { GET_HOME };
    }
}
