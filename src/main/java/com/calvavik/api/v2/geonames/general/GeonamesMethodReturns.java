package com.calvavik.api.v2.geonames.general;

import com.calvavik.api.v2.geonames.model.GeonamesAddress;
import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnJSON;

/**
 * Returns of the geonames searchJSON call, read from the top of its answer.
 */
public class GeonamesMethodReturns {
	public static final RMNMethodReturnJSON GEONAMES_ADDRESS_ARRAY = new RMNMethodReturnJSON(true, "geonames", GeonamesAddress[].class);
	public static final RMNMethodReturnJSON TOTAL_RESULT_COUNT = new RMNMethodReturnJSON(false, "totalResultsCount", int.class);
}
