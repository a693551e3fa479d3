/*
 * Holds the fixed description of one API method for the proxy code: AbstractProxy reads its
 * params, returns, cache and parser, and builds the request from getCompleteUrl, getHttpMethod and
 * isAuthenticated. Every field is set once in the constructor.
 */
package com.calvavik.api.v2.main.proxy;

import com.calvavik.api.v2.main.cache.ICacheMethodType;
import com.calvavik.api.v2.main.general.IApiType;
import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnJSON;
import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnType;
import com.calvavik.api.v2.main.oauth.HTTPMethod;
import com.calvavik.api.v2.main.parser.IProxyMethodParser;
import com.calvavik.iosadapters.android.content.ContextContainer;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A method of an API called at its API URL + its name + "/".
 */
public class BaseProxyMethodType implements IProxyMethodType {

	private final String name;
	private final IApiType apiType;
	private final AbstractProxy proxy;
	private final IProxyMethodParser parser;
	private final Set<RMNMethodParam> params;
	private final Set<RMNMethodReturnJSON> returns;
	private final HTTPMethod httpMethod;
	private final boolean authenticated;
	private final ICacheMethodType cacheMethodType;

	public BaseProxyMethodType(String name, IApiType apiType, AbstractProxy proxy, IProxyMethodParser parser,
			Set<RMNMethodParam> params, Set<RMNMethodReturnJSON> returns, HTTPMethod httpMethod,
			boolean authenticated, ICacheMethodType cacheMethodType) {
		// The five references the call path relies on are required; params, returns and
		// cacheMethodType may be null.
		if (name == null || apiType == null || proxy == null || parser == null || httpMethod == null) {
			throw new IllegalArgumentException();
		}
		this.name = name;
		this.apiType = apiType;
		this.proxy = proxy;
		this.parser = parser;
		// Null sets become empty ones, keeping the never-null promise of getParams and getReturns;
		// given sets are copied into new HashSets, so later changes to the caller's set do not
		// reach this method.
		this.params = (params == null ? Collections.<RMNMethodParam>emptySet() : new HashSet<RMNMethodParam>(params));
		this.returns = (returns == null ? Collections.<RMNMethodReturnJSON>emptySet() : new HashSet<RMNMethodReturnJSON>(returns));
		this.httpMethod = httpMethod;
		this.authenticated = authenticated;
		this.cacheMethodType = cacheMethodType;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public IApiType getApiType() {
		return apiType;
	}

	@Override
	public String getCompleteUrl() {
		// Plain concatenation with no separator added before the name: an API URL of "base/" and
		// the name "users" give "base/users/".
		return getApiType().getApiUrl() + getName() + "/";
	}

	@Override
	public AbstractProxy getProxy() {
		return proxy;
	}

	@Override
	public IProxyMethodParser getParser() {
		return parser;
	}

	@Override
	public Set<RMNMethodParam> getParams() {
		return params;
	}

	@Override
	public Set<RMNMethodReturnJSON> getReturns() {
		return returns;
	}

	@Override
	public boolean hasReturn(ContextContainer contextContainer, RMNMethodReturnType methodReturn) {
		// The context is not used; the lookup relies on the returns' equals and hashCode.
		return returns.contains(methodReturn);
	}

	@Override
	public HTTPMethod getHttpMethod() {
		return httpMethod;
	}

	@Override
	public boolean isAuthenticated() {
		return authenticated;
	}

	@Override
	public ICacheMethodType getCacheMethodType() {
		return cacheMethodType;
	}

	@Override
	public String toString() {
		return name;
	}
}
