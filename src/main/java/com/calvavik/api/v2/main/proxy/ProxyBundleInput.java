package com.calvavik.api.v2.main.proxy;

import com.calvavik.api.v2.common.user.LogoutListener;
import com.calvavik.api.v2.main.general.ListenerSecurity;
import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.iosadapters.android.content.ContextContainer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One call of a proxy method: its parameter values and where its data may come from.
 */
public class ProxyBundleInput {

	/**
	 * Where the data comes from. The cache options fall back to the network on a miss (except
	 * GET_FROM_CACHE_ONLY); the clear options empty the method's cache before the call, or after a
	 * successful one.
	 */
	public enum ProxySourcesOption {
		GET_FROM_CACHE_ONLY,
		GET_FROM_CACHE_THEN_NETWORK,
		GET_FROM_NETWORK_ONLY,
		GET_FROM_NETWORK_THEN_CLEAR_CACHE,
		CLEAR_CACHE_THEN_GET_FROM_NETWORK;

		/** The same source without clearing any cache. */
		public static ProxySourcesOption getNoClearOption(ProxySourcesOption option) {
			if (option == GET_FROM_NETWORK_THEN_CLEAR_CACHE || option == CLEAR_CACHE_THEN_GET_FROM_NETWORK) {
				return GET_FROM_NETWORK_ONLY;
			}
			return option;
		}

		boolean usesCache() {
			return this == GET_FROM_CACHE_ONLY || this == GET_FROM_CACHE_THEN_NETWORK;
		}
	}

	/** Whether network results are written to the method's cache. */
	public enum ProxyNetworkOption {
		ADD_IN_CACHE,
		NO_CACHE
	}

	private final ContextContainer contextContainer;
	private final IProxyMethodType proxyMethod;
	private final ProxySourcesOption sourcesOption;
	private final ProxyNetworkOption networkOption;
	private final LogoutListener logoutListener;
	private final Map<RMNMethodParam, Object> paramValues = new LinkedHashMap<RMNMethodParam, Object>();

	public ProxyBundleInput(ContextContainer contextContainer, IProxyMethodType proxyMethod, ProxySourcesOption sourcesOption,
			ProxyNetworkOption networkOption, LogoutListener logoutListener) {
		if (contextContainer == null || proxyMethod == null || sourcesOption == null || networkOption == null) {
			throw new IllegalArgumentException();
		}
		this.contextContainer = contextContainer;
		this.proxyMethod = proxyMethod;
		this.sourcesOption = sourcesOption;
		this.networkOption = networkOption;
		this.logoutListener = logoutListener;
	}

	public void addParamValue(RMNMethodParam param, Object value) {
		if (param == null) {
			throw new IllegalArgumentException();
		}
		paramValues.put(param, value);
	}

	public Object getParamValue(RMNMethodParam param) {
		return paramValues.get(param);
	}

	public boolean hasParamValue(RMNMethodParam param) {
		return paramValues.get(param) != null;
	}

	public Map<RMNMethodParam, Object> getParamValues() {
		return Collections.unmodifiableMap(paramValues);
	}

	public ContextContainer getContextContainer() {
		return contextContainer;
	}

	public IProxyMethodType getProxyMethod() {
		return proxyMethod;
	}

	public ProxySourcesOption getSourcesOption() {
		return sourcesOption;
	}

	public ProxyNetworkOption getNetworkOption() {
		return networkOption;
	}

	/** May be null. */
	public LogoutListener getLogoutListener() {
		return logoutListener;
	}

	public void executeProxyAction(IProxyListener listener) {
		executeProxyAction(listener, new ListenerSecurity());
	}

	void executeProxyAction(IProxyListener listener, ListenerSecurity listenerSecurity) {
		proxyMethod.getProxy().executeProxyAction(this, listener, listenerSecurity);
	}
}
