package com.calvavik.api.v2.main.oauth;

/**
 * Told the outcome of a request run by AsyncTaskRequestsManager.
 */
public interface IAsyncTaskRequestsListener {

	/** On the main thread; responseCode is -1 when no answer came. */
	void onRequestFailed(BundleRequest request, boolean timedOut, int responseCode);

	/** On a background thread, with the answer's body; the result is passed on below. */
	boolean onRequestSucceededOutsideUIThread(BundleRequest request, String body);

	/** On the main thread, after onRequestSucceededOutsideUIThread. */
	void onRequestSucceededInsideUIThread(BundleRequest request, boolean handled);

	void onRequestCancelled(BundleRequest request);
}
