/*
 * Sets up cache layouts for the place API methods, all resolving records through the store-address
 * model cache in MRModelCaches. GET_DETAILS reads one place by its required id. GET_BY_STORE and
 * GET_NEARBY each keep a table of matching ids, keyed by their request parameters, and a count
 * table for TOTAL_FOUND whose parameter set leaves out OFFSET and LIMIT. getMethodTypes returns
 * all three constants.
 */
package com.calvavik.api.v2.ralnevel.cache.methods;

import com.calvavik.api.v2.common.model.StoreAddress;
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

public class CacheMethodsPlace {
    /**
     * The required store address id is the lookup key, and the record goes under PLACE_DETAIL.
     */
    public static final ICacheMethodType GET_DETAILS = new BaseCacheMethodType(
            new CacheAccessElement(MRMethodParameters.ID_STORE_ADDRESS_REQUIRED, MRMethodReturns.PLACE_DETAIL, MRModelCaches.CACHE_MODEL_STORE_ADDRESS));

    /**
     * Addresses of one required store can be narrowed by coordinates, distance and a text query.
     * Both tables here take 72 as their third argument.
     */
    public static final ICacheMethodType GET_BY_STORE = new BaseCacheMethodType(
            new CacheAccessList(
                    MRMethodReturns.STORE_ADDRESS_ARRAY,
                    MRMethodReturns.TOTAL_FOUND,
                    MRModelCaches.CACHE_MODEL_STORE_ADDRESS,
                    new CacheTableParamsToIdArray(StoreAddress.class, "storeAddress/getByStore", 72, new HashSet<RMNMethodParam>() {
                        {
                            add(MRMethodParameters.ID_STORE_REQUIRED);
                            add(MRMethodParameters.OFFSET);
                            add(MRMethodParameters.LIMIT);
                            add(MRMethodParameters.LATITUDE_OPTIONAL);
                            add(MRMethodParameters.LONGITUDE_OPTIONAL);
                            add(MRMethodParameters.DISTANCE_OPTIONAL);
                            // QUERY_OPTIONAL appears in both the id-array set and the count set,
                            // so the query shapes the stored id list and the stored total alike.
                            add(MRMethodParameters.QUERY_OPTIONAL);
                        }
                    }, MRModelCaches.CACHE_MODEL_STORE_ADDRESS.getIdType()),
                    new CacheTableParamsToInt(StoreAddress.class, "storeAddress/getByStore/totalCount", 72, new HashSet<RMNMethodParam>() {
                        {
                            add(MRMethodParameters.ID_STORE_REQUIRED);
                            add(MRMethodParameters.LATITUDE_OPTIONAL);
                            add(MRMethodParameters.LONGITUDE_OPTIONAL);
                            add(MRMethodParameters.DISTANCE_OPTIONAL);
                            add(MRMethodParameters.QUERY_OPTIONAL);
                        }
                    })));

    /**
     * Addresses around a required point can be narrowed by a list of store ids and a distance.
     * Both tables here take 48, where GET_BY_STORE takes 72.
     */
    public static final ICacheMethodType GET_NEARBY = new BaseCacheMethodType(
            new CacheAccessList(
                    MRMethodReturns.STORE_ADDRESS_ARRAY,
                    MRMethodReturns.TOTAL_FOUND,
                    MRModelCaches.CACHE_MODEL_STORE_ADDRESS,
                    new CacheTableParamsToIdArray(StoreAddress.class, "storeAddress/getNearby", 48, new HashSet<RMNMethodParam>() {
                        {
                            add(MRMethodParameters.ID_STORE_LIST);
                            add(MRMethodParameters.LATITUDE_REQUIRED);
                            add(MRMethodParameters.LONGITUDE_REQUIRED);
                            add(MRMethodParameters.DISTANCE_OPTIONAL);
                            add(MRMethodParameters.OFFSET);
                            // LIMIT and OFFSET close the id-array set. The count set below repeats
                            // the first four parameters only.
                            add(MRMethodParameters.LIMIT);
                        }
                    }, MRModelCaches.CACHE_MODEL_STORE_ADDRESS.getIdType()),
                    new CacheTableParamsToInt(StoreAddress.class, "storeAddress/getNearby/totalCount", 48, new HashSet<RMNMethodParam>() {
                        {
                            add(MRMethodParameters.ID_STORE_LIST);
                            add(MRMethodParameters.LATITUDE_REQUIRED);
                            add(MRMethodParameters.LONGITUDE_REQUIRED);
                            // Keeps the same four filters as the id-array set, so every page of
                            // one nearby search has the same count-table parameters.
                            add(MRMethodParameters.DISTANCE_OPTIONAL);
                        }
                    })));

    /**
     * Returns a new array on each call, in the order details, by store, nearby.
     */
    public static ICacheMethodType[] getMethodTypes() {
        return new ICacheMethodType[]{GET_DETAILS, GET_BY_STORE, GET_NEARBY};
    }
}
