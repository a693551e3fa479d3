package com.calvavik.api.v2.common.user;

/**
 * Implementations are notified on logout and receive the loggedOut flag.
 */
public interface LogoutListener {
	/**
	 * Called when the user has logged out of the system.
	 */
	void onLogout(boolean loggedOut);

}
