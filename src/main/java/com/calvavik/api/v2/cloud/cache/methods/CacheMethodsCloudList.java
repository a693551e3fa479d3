/*
 * Declares how the cloud list detail call is cached: the list id parameter keys a cached list
 * detail in the cloud list model cache.
 */
package com.calvavik.api.v2.cloud.cache.methods;

import com.calvavik.api.v2.cloud.cache.CloudModelCaches;
import com.calvavik.api.v2.cloud.general.CloudMethodParameters;
import com.calvavik.api.v2.cloud.general.CloudMethodReturns;
import com.calvavik.api.v2.main.cache.BaseCacheMethodType;
import com.calvavik.api.v2.main.cache.ICacheMethodType;
import com.calvavik.api.v2.main.cache.cacheaccess.CacheAccessElement;

/**
 * Cache definitions of the cloud list methods: a list under its id.
 */
public class CacheMethodsCloudList {

	public static final ICacheMethodType GET_DETAILS = new BaseCacheMethodType(
			new CacheAccessElement(CloudMethodParameters.ID_LIST, CloudMethodReturns.CLOUD_LIST_DETAIL, CloudModelCaches.CACHE_MODEL_CLOUD_LIST));

	public static ICacheMethodType[] getMethodTypes() {
		// Returns a new array on each call, holding only GET_DETAILS, so a caller that changes it
		// affects no one else.
		return new ICacheMethodType[]{GET_DETAILS};
	}
}
