/*
 * Shares one instance of each parameter format among the method parameter classes that extend this
 * one. The formats shown keep no state of their own, so a single instance of each can serve every
 * parameter that uses it.
 */
package com.calvavik.api.v2.main.general;

import com.calvavik.api.v2.main.general.methodparam.RMNParamFormat;
import com.calvavik.api.v2.main.general.methodparam.RMNParamFormatArray;
import com.calvavik.api.v2.main.general.methodparam.RMNParamFormatBoolean;
import com.calvavik.api.v2.main.general.methodparam.RMNParamFormatCoordinate;
import com.calvavik.api.v2.main.general.methodparam.RMNParamFormatDouble;
import com.calvavik.api.v2.main.general.methodparam.RMNParamFormatId;
import com.calvavik.api.v2.main.general.methodparam.RMNParamFormatInteger;
import com.calvavik.api.v2.main.general.methodparam.RMNParamFormatString;
import com.calvavik.api.v2.main.general.methodparam.RMNParamFormatTimestamp;

/**
 * The shared value formats of method parameters.
 */
public class BaseMethodParameters {
	protected static final RMNParamFormat RMN_FORMAT_INTEGER = new RMNParamFormatInteger();
	protected static final RMNParamFormat RMN_FORMAT_STRING = new RMNParamFormatString();
	protected static final RMNParamFormat RMN_FORMAT_TIMESTAMP = new RMNParamFormatTimestamp();
	/**
	 * RMNParamFormatId adds nothing to the integer format, so ids are formatted exactly like
	 * integers.
	 */
	protected static final RMNParamFormat RMN_FORMAT_ID = new RMNParamFormatId();
	protected static final RMNParamFormat RMN_FORMAT_BOOLEAN = new RMNParamFormatBoolean();
	/**
	 * Its format method throws, so callers must check isArray and use formatArray instead.
	 */
	protected static final RMNParamFormat RMN_FORMAT_ARRAY = new RMNParamFormatArray();
	/**
	 * On top of the double format's checks, this rejects any value larger than 180 in size.
	 */
	protected static final RMNParamFormat RMN_FORMAT_COORDINATE = new RMNParamFormatCoordinate();
	protected static final RMNParamFormat RMN_FORMAT_DOUBLE = new RMNParamFormatDouble();
}
