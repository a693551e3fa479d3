package com.calvavik.api.v2.main.proxy;

/**
 * The input and output of one finished proxy action.
 */
public class ProxyBundleWrapper {

	public final ProxyBundleInput input;
	public final ProxyBundleOutput output;

	public ProxyBundleWrapper(ProxyBundleInput input, ProxyBundleOutput output) {
		this.input = input;
		this.output = output;
	}
}
