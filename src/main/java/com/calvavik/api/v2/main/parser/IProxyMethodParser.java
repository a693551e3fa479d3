/*
 * Declares the contract for turning a proxy response string into response objects keyed by return
 * type. It takes the context and the ProxyBundleOutput that produced the string, and may throw any
 * exception.
 */
package com.calvavik.api.v2.main.parser;

import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnType;
import com.calvavik.api.v2.main.general.responseobject.RMNResponseObjectImmutable;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.iosadapters.android.content.ContextContainer;

import java.util.Map;

public interface IProxyMethodParser {

	Map<RMNMethodReturnType, RMNResponseObjectImmutable> parseResponseString(
	        ContextContainer context, ProxyBundleOutput bundleOutput, String responseString) throws Exception;
}
