package com.calvavik.api.v2.main.debug;

import com.calvavik.api.v2.main.oauth.BundleRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Fake answers for requests, used instead of the network while ENABLED is set.
 */
public class DebugRequestManager {

	public static boolean ENABLED = false;
	/** When no fake answer is set for a request, it goes to the network if this is set. */
	public static boolean RETRY_WITH_NETWORK_IF_NULL_RESPONSE = true;

	private static final DebugRequestManager instance = new DebugRequestManager();

	private final Map<String, String> fakeResponses = new HashMap<String, String>();

	public static DebugRequestManager getInstance() {
		return instance;
	}

	/** Sets the fake body answered to requests on this URL (null removes it). */
	public synchronized void setFakeResponse(String url, String body) {
		if (body == null) {
			fakeResponses.remove(url);
		} else {
			fakeResponses.put(url, body);
		}
	}

	public synchronized String getFakeResponse(BundleRequest request) {
		return fakeResponses.get(request.getUrl(request.getMethod()));
	}
}
