/*
 * Defines two cache methods for cloud categories that share the MRModelCaches category table.
 * GET_DETAILS reads one category by its required id. GET_LIST stores the ids returned for a page
 * of categories and resolves them through that same table. Both reach MRDatabaseHelper through
 * getMethodTypes.
 */
package com.calvavik.api.v2.ralnevel.cache.methods;

import com.calvavik.api.v2.common.model.CloudCategory;
import com.calvavik.api.v2.main.cache.BaseCacheMethodType;
import com.calvavik.api.v2.main.cache.ICacheMethodType;
import com.calvavik.api.v2.main.cache.cacheaccess.CacheAccessElement;
import com.calvavik.api.v2.main.cache.cacheaccess.CacheAccessList;
import com.calvavik.api.v2.main.cache.cachetable.CacheTableParamsToIdArray;
import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.api.v2.ralnevel.cache.MRModelCaches;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;

import java.util.HashSet;

/**
 * Cache methods de categorías.
 */
public class CacheMethodsCloudCategory {

    //
    // Static interface
    // ================

    public static final ICacheMethodType GET_DETAILS = new BaseCacheMethodType(
            new CacheAccessElement(MRMethodParameters.ID_CATEGORY_REQUIRED,
                    MRMethodReturns.CLOUD_CATEGORY_DETAIL,
                    MRModelCaches.CACHE_MODEL_CLOUD_CATEGORY));

    /**
     * The id-array table is named categories/getList and is built from offset and limit only. It
     * takes its id type from the category table, so the stored ids match that table's int keys.
     */
    public static final ICacheMethodType GET_LIST = new BaseCacheMethodType(
            new CacheAccessList(MRMethodReturns.CLOUD_CATEGORY_ARRAY,
                    MRModelCaches.CACHE_MODEL_CLOUD_CATEGORY,
                    new CacheTableParamsToIdArray(
                            CloudCategory.class,
                            "categories/getList",
                            120,
                            new HashSet<RMNMethodParam>() {
                                {
                                    // The double-brace block is an anonymous HashSet subclass
                                    // whose instance initializer adds these two parameters.
                                    add(MRMethodParameters.OFFSET);
                                    add(MRMethodParameters.LIMIT);
                                }
                            },
                            MRModelCaches.CACHE_MODEL_CLOUD_CATEGORY.getIdType())));

    public static ICacheMethodType[] getMethodTypes() {
        return new ICacheMethodType[] {
                GET_DETAILS, GET_LIST
        };
    }
}
