/*
 * Provides merchant lookups on the shared MRModelCaches merchant table. GET_DETAILS reads one
 * merchant by its required id. SEARCH caches the ordered merchant ids and the total found for each
 * search parameter set. getMethodTypes lists both for registration by MRDatabaseHelper.
 */
package com.calvavik.api.v2.ralnevel.cache.methods;

import com.calvavik.api.v2.common.model.BaseMerchant;
import com.calvavik.api.v2.main.cache.BaseCacheMethodType;
import com.calvavik.api.v2.main.cache.ICacheMethodType;
import com.calvavik.api.v2.main.cache.cacheaccess.CacheAccessElement;
import com.calvavik.api.v2.main.cache.cacheaccess.CacheAccessList;
import com.calvavik.api.v2.main.cache.cachetable.CacheTableParamsToIdArray;
import com.calvavik.api.v2.main.cache.cachetable.CacheTableParamsToInt;
import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.api.v2.ralnevel.cache.MRModelCaches;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;

import java.util.HashSet;

/**
 * Cache methods de merchants.
 */
public class CacheMethodsMerchant {

    //
    // Static interface
    // ================

    public static final ICacheMethodType GET_DETAILS = new BaseCacheMethodType(new CacheAccessElement(
            MRMethodParameters.ID_MERCHANT_REQUIRED,
            MRMethodReturns.MERCHANT_DETAIL,
            MRModelCaches.CACHE_MODEL_MERCHANT));

    /**
     * SEARCH pairs an id-array table named merchant/search with a count table named
     * merchant/search/totalCount. Both receive 72 as their third argument, and the merchants found
     * resolve through the merchant table by its int id type.
     */
    public static final ICacheMethodType SEARCH = new BaseCacheMethodType(
            new CacheAccessList(MRMethodReturns.MERCHANT_ARRAY,
                                MRMethodReturns.TOTAL_FOUND,
                                MRModelCaches.CACHE_MODEL_MERCHANT,
                                new CacheTableParamsToIdArray(
                                        BaseMerchant.class,
                                        "merchant/search",
                                        72,
                                        new HashSet<RMNMethodParam>() {{
                                            // Query, suggest, the three sort flags and mode shape
                                            // the result set, so they appear in both parameter
                                            // sets. Offset and limit appear only here, where they
                                            // select the page.
                                            add(MRMethodParameters.QUERY_REQUIRED);
                                            add(MRMethodParameters.SUGGEST);
                                            add(MRMethodParameters.SORT_ID);
                                            add(MRMethodParameters.SORT_NAME);
                                            add(MRMethodParameters.SORT_SCORE);
                                            add(MRMethodParameters.MODE);
                                            add(MRMethodParameters.OFFSET);
                                            add(MRMethodParameters.LIMIT);
                                        }},
                                        MRModelCaches.CACHE_MODEL_MERCHANT.getIdType()),
                                new CacheTableParamsToInt(
                                        BaseMerchant.class,
                                        "merchant/search/totalCount",
                                        72,
                                        new HashSet<RMNMethodParam>() {{
                                            // This set is the id-array set minus offset and limit,
                                            // so all pages of one search share a total. Any new
                                            // filter parameter must go into both sets, or the
                                            // count and the pages could describe different
                                            // searches.
                                            add(MRMethodParameters.QUERY_REQUIRED);
                                            add(MRMethodParameters.SUGGEST);
                                            add(MRMethodParameters.SORT_ID);
                                            add(MRMethodParameters.SORT_NAME);
                                            add(MRMethodParameters.SORT_SCORE);
                                            add(MRMethodParameters.MODE);
                                        }}))
    );

    /**
     * A method type missing from this array never gets its SQL data sources built or registered.
     */
    public static ICacheMethodType[] getMethodTypes() {
        return new ICacheMethodType[] {
            GET_DETAILS, SEARCH
        };
    }
}
