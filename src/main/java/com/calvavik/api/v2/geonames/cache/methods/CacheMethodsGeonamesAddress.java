/*
 * Builds address search caching once, when the class loads. Two lookup tables turn a set of search
 * parameters into cached data: one gives a list of address ids and the other a total result count.
 * Both are combined with the shared address model table and the two return kinds into one access
 * list, exposed as SEARCH. getMethodTypes returns SEARCH.
 */
package com.calvavik.api.v2.geonames.cache.methods;

import com.calvavik.api.v2.geonames.cache.GeonamesModelCaches;
import com.calvavik.api.v2.geonames.general.GeonamesMethodParameters;
import com.calvavik.api.v2.geonames.general.GeonamesMethodReturns;
import com.calvavik.api.v2.geonames.model.GeonamesAddress;
import com.calvavik.api.v2.main.cache.BaseCacheMethodType;
import com.calvavik.api.v2.main.cache.ICacheMethodType;
import com.calvavik.api.v2.main.cache.cacheaccess.CacheAccessList;
import com.calvavik.api.v2.main.cache.cachetable.CacheTableIdToModel;
import com.calvavik.api.v2.main.cache.cachetable.CacheTableParamsToIdArray;
import com.calvavik.api.v2.main.cache.cachetable.CacheTableParamsToInt;
import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnJSON;

import java.util.HashSet;

public class CacheMethodsGeonamesAddress {

	/**
	 * This field refers to the same static table object as GeonamesModelCaches, so any other code
	 * using that table shares these entries.
	 */
	private static final CacheTableIdToModel cacheContent = GeonamesModelCaches.CACHE_MODEL_GEONAMES_ADDRESS;
	
	public final static ICacheMethodType SEARCH;
	
	static {
		RMNMethodReturnJSON rtnJSON = GeonamesMethodReturns.GEONAMES_ADDRESS_ARRAY;
		RMNMethodReturnJSON rtnTotalCount = GeonamesMethodReturns.TOTAL_RESULT_COUNT;
		// The paging parameters START_ROW and MAX_ROWS are in this key set, so each page of the
		// same query is stored as its own id list. The id type comes from the model table so that
		// the stored ids match that table's keys.
		CacheTableParamsToIdArray jsonToCID = 
			new CacheTableParamsToIdArray(
				GeonamesAddress.class,
				"searchJSON", 
				72,
				new HashSet<RMNMethodParam>() {
					{
						add(GeonamesMethodParameters.LANG);
						add(GeonamesMethodParameters.QUERY);
						add(GeonamesMethodParameters.COUNTRY);
						add(GeonamesMethodParameters.FUZZY);
						add(GeonamesMethodParameters.FEATURE_CLASS);
						add(GeonamesMethodParameters.STYLE);
						add(GeonamesMethodParameters.START_ROW);
						add(GeonamesMethodParameters.MAX_ROWS);
					}
				},
				cacheContent.getIdType()

			);
		
		// The paging parameters are left out here, so every page of one query shares a single
		// stored total count.
		CacheTableParamsToInt jsonToTotalCount = 
			new CacheTableParamsToInt(
				GeonamesAddress.class,
				"searchJSON/totalCount", 
				72,
				new HashSet<RMNMethodParam>() {
					{
						add(GeonamesMethodParameters.LANG);
						add(GeonamesMethodParameters.QUERY);
						add(GeonamesMethodParameters.COUNTRY);
						add(GeonamesMethodParameters.FUZZY);
						add(GeonamesMethodParameters.FEATURE_CLASS);
						add(GeonamesMethodParameters.STYLE);
					}}
				);
		
		CacheAccessList accessList = new CacheAccessList(rtnJSON, rtnTotalCount, cacheContent, jsonToCID, jsonToTotalCount);
		SEARCH = new BaseCacheMethodType(accessList);
	}
	
	/**
	 * A new array is built on each call, so a caller that changes it does not change what later
	 * calls return.
	 */
	public static ICacheMethodType[] getMethodTypes() {
		ICacheMethodType[] methodTypes = {
			SEARCH
		};
		return methodTypes;
	}
	
}
