package com.calvavik.api.v2.geonames.general;

/**
 * Geonames Method Names
 * 
 */

public class GeonamesMethodNames {

	/* Static */

	public static final String SEARCH = "searchJSON";
}
