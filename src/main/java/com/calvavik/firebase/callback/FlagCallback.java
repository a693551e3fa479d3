package com.calvavik.firebase.callback;

/**
 * Callback for code that delivers a boolean flag value.
 */
public interface FlagCallback
{
	/**
	 * Receives the value of a flag
	 * @param result the flag value
	 */
	 void onResult(boolean result);
}
