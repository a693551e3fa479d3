package com.calvavik.api.v2.main.proxy;

import com.calvavik.api.v2.main.cache.ICacheMethodType;
import com.calvavik.api.v2.main.general.IApiType;
import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnType;
import com.calvavik.api.v2.main.oauth.HTTPMethod;
import com.calvavik.api.v2.main.parser.IProxyMethodParser;
import com.calvavik.iosadapters.android.content.ContextContainer;

import java.util.Set;

/**
 * One method of a remote API, with its parameters, returns, proxy, parser and cache.
 */
public interface IProxyMethodType {

	String getName();

	IApiType getApiType();

	/** The URL the method is called on. */
	String getCompleteUrl();

	AbstractProxy getProxy();

	IProxyMethodParser getParser();

	/** Never null. */
	Set<RMNMethodParam> getParams();

	/** Never null. */
	Set<? extends RMNMethodReturnType> getReturns();

	boolean hasReturn(ContextContainer contextContainer, RMNMethodReturnType methodReturn);

	HTTPMethod getHttpMethod();

	/** True when calls carry the client keys and the user's access token. */
	boolean isAuthenticated();

	/** May be null: the method has no cache. */
	ICacheMethodType getCacheMethodType();
}
