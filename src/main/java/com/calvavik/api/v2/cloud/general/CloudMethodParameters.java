/*
 * Declares the cloud API's method parameters as shared constants. Each one is built from a flag,
 * its wire name and a format inherited from BaseMethodParameters, and method types such as the
 * push registration ones put them in their parameter sets.
 */
package com.calvavik.api.v2.cloud.general;

import com.calvavik.api.v2.main.general.BaseMethodParameters;
import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;

/**
 * Parameters of the cloud API methods.
 */
public class CloudMethodParameters extends BaseMethodParameters {
	public static final RMNMethodParam ID_LIST = new RMNMethodParam(true, "id_list", RMN_FORMAT_STRING);
	public static final RMNMethodParam WITH_ALL_VALUES = new RMNMethodParam(false, "with_all_values", RMN_FORMAT_BOOLEAN);
	public static final RMNMethodParam WITH_SCHEDULING = new RMNMethodParam(false, "with_scheduling", RMN_FORMAT_BOOLEAN);
	/**
	 * The wire name is "token", not the constant's name; the push manager fills it with the
	 * messaging service's device token.
	 */
	public static final RMNMethodParam DEVICE_TOKEN = new RMNMethodParam(true, "token", RMN_FORMAT_STRING);
	public static final RMNMethodParam ID_USER = new RMNMethodParam(false, "id_user", RMN_FORMAT_ID);
}
