/*
 * Defines SEARCH, a proxy method type that ties the searchJSON method name to the Geonames API
 * type. It also holds a default cloud proxy and parser, the accepted parameters, the expected JSON
 * returns, HTTP GET and the address-search cache method. An anonymous subclass overrides
 * getCompleteUrl to build the request address.
 */
package com.calvavik.api.v2.geonames.proxy.methods;

import com.calvavik.api.v2.cloud.proxy.CloudDefaultProxy;
import com.calvavik.api.v2.geonames.cache.methods.CacheMethodsGeonamesAddress;
import com.calvavik.api.v2.geonames.general.GeonamesApiType;
import com.calvavik.api.v2.geonames.general.GeonamesMethodNames;
import com.calvavik.api.v2.geonames.general.GeonamesMethodParameters;
import com.calvavik.api.v2.geonames.general.GeonamesMethodReturns;
import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnJSON;
import com.calvavik.api.v2.main.oauth.HTTPMethod;
import com.calvavik.api.v2.main.parser.ProxyMethodParserDefault;
import com.calvavik.api.v2.main.proxy.BaseProxyMethodType;
import com.calvavik.api.v2.main.proxy.IProxyMethodType;

import java.util.HashSet;

/**
 * Proxy Methods for Geonames Address
 * 
 */

public class ProxyMethodsGeonamesAddress {

	/* Static */

	/**
	 * Search for Address(es). Address is Geoname object.
	 */
	public static final IProxyMethodType SEARCH = new BaseProxyMethodType(
			GeonamesMethodNames.SEARCH, GeonamesApiType.GEONAMES,
			new CloudDefaultProxy(), new ProxyMethodParserDefault(),
			new HashSet<RMNMethodParam>() {
				{
					// The set is filled by an instance initializer, so a duplicate add collapses
					// and the order of adds is not kept.
					add(GeonamesMethodParameters.USER_NAME);
					add(GeonamesMethodParameters.LANG);
					add(GeonamesMethodParameters.QUERY);
					add(GeonamesMethodParameters.COUNTRY);
					add(GeonamesMethodParameters.FUZZY);
					add(GeonamesMethodParameters.FEATURE_CLASS);
					add(GeonamesMethodParameters.STYLE);
					add(GeonamesMethodParameters.START_ROW);
					add(GeonamesMethodParameters.MAX_ROWS);
				}
			}, new HashSet<RMNMethodReturnJSON>() {
				{
					// The two returns are the array of address objects and the total result count.
					add(GeonamesMethodReturns.GEONAMES_ADDRESS_ARRAY);
					add(GeonamesMethodReturns.TOTAL_RESULT_COUNT);
				}
			}, HTTPMethod.GET, false,
			CacheMethodsGeonamesAddress.SEARCH) {
		@Override
		public String getCompleteUrl() {
			return getApiType().getApiUrl() + getName();
		}
	};
}
