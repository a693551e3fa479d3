/*
 * Declares the request parameters of the Geonames search, each an RMNMethodParam built from a
 * flag, the query-string key and a format object. Formats are shared static instances, so one
 * formatter serves every parameter of that kind. Only STYLE builds its own enum format. USER_NAME
 * and QUERY are the only ones whose flag is true.
 */
package com.calvavik.api.v2.geonames.general;

import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.api.v2.main.general.methodparam.RMNParamFormat;
import com.calvavik.api.v2.main.general.methodparam.RMNParamFormatBoolean;
import com.calvavik.api.v2.main.general.methodparam.RMNParamFormatCoordinate;
import com.calvavik.api.v2.main.general.methodparam.RMNParamFormatDouble;
import com.calvavik.api.v2.main.general.methodparam.RMNParamFormatEnum;
import com.calvavik.api.v2.main.general.methodparam.RMNParamFormatInteger;
import com.calvavik.api.v2.main.general.methodparam.RMNParamFormatString;

/**
 * Geonames Method Parameters
 * 
 */

public class GeonamesMethodParameters {

	/* Static */

	private static final RMNParamFormat RMN_FORMAT_BOOLEAN = new RMNParamFormatBoolean();
	private static final RMNParamFormat RMN_FORMAT_INTEGER = new RMNParamFormatInteger();
	private static final RMNParamFormat RMN_FORMAT_DOUBLE = new RMNParamFormatDouble();
	private static final RMNParamFormat RMN_FORMAT_COORDINATE = new RMNParamFormatCoordinate();
	private static final RMNParamFormat RMN_FORMAT_STRING = new RMNParamFormatString();

	/* Parameters */

	public static final RMNMethodParam USER_NAME = new RMNMethodParam(true,
			"username", RMN_FORMAT_STRING);
	public static final RMNMethodParam LANG = new RMNMethodParam(false, "lang",
			RMN_FORMAT_STRING);
	public static final RMNMethodParam QUERY = new RMNMethodParam(true, "q",
			RMN_FORMAT_STRING);
	public static final RMNMethodParam COUNTRY = new RMNMethodParam(false,
			"country", RMN_FORMAT_STRING);
	/**
	 * Fuzzy takes the double format, so a fractional value goes into the query rather than an
	 * integer or string.
	 */
	public static final RMNMethodParam FUZZY = new RMNMethodParam(false,
			"fuzzy", RMN_FORMAT_DOUBLE);
	public static final RMNMethodParam FEATURE_CLASS = new RMNMethodParam(
			false, "featureClass", RMN_FORMAT_STRING);
	/**
	 * Style is limited to the four listed strings by its enum format, unlike the free string
	 * parameters.
	 */
	public static final RMNMethodParam STYLE = new RMNMethodParam(false,
			"style", new RMNParamFormatEnum("SHORT", "MEDIUM", "LONG", "FULL"));
	/**
	 * Start row and max rows share the integer format and together page through search results.
	 */
	public static final RMNMethodParam START_ROW = new RMNMethodParam(false,
			"startRow", RMN_FORMAT_INTEGER);
	public static final RMNMethodParam MAX_ROWS = new RMNMethodParam(false,
			"maxRows", RMN_FORMAT_INTEGER);
}
