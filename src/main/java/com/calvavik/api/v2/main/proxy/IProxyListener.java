package com.calvavik.api.v2.main.proxy;

/**
 * Told, on the main thread, the outcome of a proxy action.
 */
public interface IProxyListener {

	void onProxyActionExecuted(ProxyBundleInput input, ProxyBundleOutput output);
}
