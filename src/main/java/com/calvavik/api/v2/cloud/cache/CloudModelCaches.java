/*
 * Holds a shared cache table that maps String keys to CloudList models.
 */
package com.calvavik.api.v2.cloud.cache;

import com.calvavik.api.v2.common.model.CloudList;
import com.calvavik.api.v2.main.cache.cachetable.CacheTableIdToModel;

public class CloudModelCaches {

    public static CacheTableIdToModel CACHE_MODEL_CLOUD_LIST =  new CacheTableIdToModel(
            24, String.class, CloudList.class);

}
