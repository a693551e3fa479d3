/*
 * Tracks the running calls of one owner by their ListenerSecurity so they can be cancelled all
 * together or by method; a revoked action's outcome never reaches its listener.
 */
package com.calvavik.api.v2.main.proxy;

import com.calvavik.api.v2.main.general.ListenerSecurity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the running proxy actions of one owner (a screen) so they can be cancelled together: a
 * cancelled action never reaches its listener.
 */
public class ProxyActionsPool {

	/**
	 * Every access locks on the map itself.
	 */
	private final Map<ListenerSecurity, ProxyBundleInput> actions = new LinkedHashMap<ListenerSecurity, ProxyBundleInput>();

	public void executeProxyAction(final IProxyListener listener, ProxyBundleInput input) {
		final ListenerSecurity security = new ListenerSecurity();
		synchronized (actions) {
			actions.put(security, input);
		}
		input.executeProxyAction(new IProxyListener() {
			@Override
			public void onProxyActionExecuted(ProxyBundleInput input, ProxyBundleOutput output) {
				synchronized (actions) {
					// A finished call removes its own entry before the listener runs, so the pool
					// holds only calls still waiting.
					actions.remove(security);
				}
				if (listener != null) {
					listener.onProxyActionExecuted(input, output);
				}
			}
		}, security);
	}

	public void cancelAndRemoveAllActions() {
		synchronized (actions) {
			for (ListenerSecurity security : actions.keySet()) {
				security.revoke();
			}
			actions.clear();
		}
	}

	public void cancelAndRemoveAllActionsWithMethod(IProxyMethodType methodType) {
		synchronized (actions) {
			List<ListenerSecurity> cancelled = new ArrayList<ListenerSecurity>();
			for (Map.Entry<ListenerSecurity, ProxyBundleInput> action : actions.entrySet()) {
				// Methods are compared by identity, not equals.
				if (action.getValue().getProxyMethod() == methodType) {
					cancelled.add(action.getKey());
				}
			}
			// Keys are gathered first and removed afterwards, since removing while iterating the
			// entry set would fail.
			for (ListenerSecurity security : cancelled) {
				security.revoke();
				actions.remove(security);
			}
		}
	}
}
