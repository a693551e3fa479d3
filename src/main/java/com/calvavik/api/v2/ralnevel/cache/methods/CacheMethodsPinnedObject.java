/*
 * Sets up the cache for the pinned-object list method. A private id-to-model table holds
 * PinnedObject records under String ids, and one list access stores the ids that match a query,
 * plus their total, under PINNED_OBJECT_ARRAY and PINNED_OBJECT_COUNT. The model table is built
 * here rather than taken from MRModelCaches.
 */
package com.calvavik.api.v2.ralnevel.cache.methods;

import com.calvavik.api.v2.common.model.PinnedObject;
import com.calvavik.api.v2.main.cache.BaseCacheMethodType;
import com.calvavik.api.v2.main.cache.ICacheMethodType;
import com.calvavik.api.v2.main.cache.cacheaccess.CacheAccessList;
import com.calvavik.api.v2.main.cache.cachetable.CacheTableIdToModel;
import com.calvavik.api.v2.main.cache.cachetable.CacheTableParamsToIdArray;
import com.calvavik.api.v2.main.cache.cachetable.CacheTableParamsToInt;
import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;

import java.util.HashSet;

/**
 * The model table is created once when the class loads. Both the list access, which resolves ids
 * into records, and the id-array table, which copies its id type, use it.
 */
public class CacheMethodsPinnedObject {
    /** ############################# DEFINITION OF MODEL CACHE BY TYPE, AND CACHE ACCESS ############################# */

    private static final CacheTableIdToModel cacheContent =
            new CacheTableIdToModel<String, PinnedObject>(Integer.MAX_VALUE,
                    String.class,
                    PinnedObject.class);

    /** ############################# DEFINITION OF CACHE FOR A SPECIFIC METHOD ############################# */

    public static final ICacheMethodType GET_LIST =
            new BaseCacheMethodType(new CacheAccessList(MRMethodReturns.PINNED_OBJECT_ARRAY,
                    MRMethodReturns.PINNED_OBJECT_COUNT,
                    cacheContent,
                    new CacheTableParamsToIdArray(PinnedObject.class,
                            "pinnedObject/getList",
                            24,
                            new HashSet<RMNMethodParam>() {{
                                add(MRMethodParameters.PINNED_OBJECT_TYPE_OPTIONAL);
                                add(MRMethodParameters.PINNED_OBJECT_MODEL_OPTIONAL);
                                add(MRMethodParameters.PINNED_OBJECT_SORT);
                                // Only OFFSET and LIMIT are missing from the count table's set.
                                // Type, model and sort appear in both sets.
                                add(MRMethodParameters.OFFSET);
                                add(MRMethodParameters.LIMIT);
                            }},
                            cacheContent.getIdType()),
                    new CacheTableParamsToInt(PinnedObject.class,
                            "pinnedObject/getList/totalCount",
                            24,
                            new HashSet<RMNMethodParam>() {{
                                // Because the sort parameter is in this set, one filter with two
                                // different sort values is two separate entries in the count
                                // table's parameters.
                                add(MRMethodParameters.PINNED_OBJECT_TYPE_OPTIONAL);
                                add(MRMethodParameters.PINNED_OBJECT_MODEL_OPTIONAL);
                                add(MRMethodParameters.PINNED_OBJECT_SORT);
                            }})));

    /**
     * Returns a new one-element array on each call, so GET_LIST is the only pinned-object method
     * it reports.
     */
    public static ICacheMethodType[] getMethodTypes() {
        return new ICacheMethodType[]{GET_LIST};
    }
}
