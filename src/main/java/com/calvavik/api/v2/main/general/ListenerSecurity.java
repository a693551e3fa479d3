package com.calvavik.api.v2.main.general;

/**
 * Travels with one proxy action up to its listener. Once revoked (the action was cancelled), the
 * listener is no longer notified.
 */
public class ListenerSecurity {

	private volatile boolean revoked = false;

	public void revoke() {
		revoked = true;
	}

	public boolean isRevoked() {
		return revoked;
	}
}
