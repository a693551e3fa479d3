/*
 * Declares the JSON return of cloud list calls: the answer's "element" value, read as a CloudList
 * and fetched by CloudListProxy.
 */
package com.calvavik.api.v2.cloud.general;

import com.calvavik.api.v2.common.model.CloudList;
import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnJSON;

/**
 * Returns of the cloud API methods.
 */
public class CloudMethodReturns {
	public static final RMNMethodReturnJSON CLOUD_LIST_DETAIL = new RMNMethodReturnJSON(true, "element", CloudList.class);
}
