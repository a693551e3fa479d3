/*
 * Keeps per-API OAuth tokens in memory maps keyed by the API tag and mirrors them to a private
 * SharedPreferences file, so retrieveAccessTokenLocally can reload them. Token calls are posted
 * through AsyncTaskRequestsManager as authenticated requests, whose extra arguments come from
 * putOAuthArgs, so the exchange call carries the pending request token. The listener built in
 * callTokenUrl parses the answer on the background thread, keeps the error in its own fields, and
 * reports on the main thread through IOAuthListener. The token state methods are synchronized on
 * the singleton, while SocialTokenHandler reads and writes preferences directly without any memory
 * copy.
 */
package com.calvavik.api.v2.main.oauth;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvavik.api.v2.main.general.IApiType;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.utils_common.ErrorLogger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The user's OAuth tokens per API, kept locally in SharedPreferences. A request token
 * ("oauth/requestToken/") is authorised by the login call it is sent with, then exchanged for an
 * access token ("oauth/accessToken/"), which every authenticated call carries as access_token.
 */
public class OAuthAccountManager {

	private static final String PREFERENCES = "oauth_tokens";
	/**
	 * These keys are prefixes completed with the API tag, e.g. a tag "x" is stored under
	 * "access_token_x".
	 */
	private static final String KEY_ACCESS_TOKEN = "access_token_";
	private static final String KEY_REQUEST_TOKEN = "request_token_";
	private static final String KEY_REQUEST_TOKEN_SECRET = "request_token_secret_";

	/** Told the outcome of a token call. */
	public interface IOAuthListener {
		void onOAuthActionExecuted(boolean success, int errorCode, String errorMessage);
	}

	/**
	 * The access token of a social sign-in, kept locally.
	 */
	public static class SocialTokenHandler {
		private final String key;

		SocialTokenHandler(String name) {
			// One preference key per provider, e.g. "social_google_access_token", kept in the same
			// preference file as the API tokens.
			this.key = "social_" + name + "_access_token";
		}

		public boolean hasAccessToken(ContextContainer contextContainer) {
			// Only an absent key counts as missing; an empty stored string still counts as a
			// token.
			return getAccessToken(contextContainer) != null;
		}

		public String getAccessToken(ContextContainer contextContainer) {
			return preferences(contextContainer).getString(key, null);
		}

		public void saveAccessToken(ContextContainer contextContainer, String accessToken) {
			// apply updates the in-memory preferences at once and writes to disk later, so
			// getAccessToken sees the new value straight away.
			preferences(contextContainer).edit().putString(key, accessToken).apply();
		}

		public void invalidateAccessToken(ContextContainer contextContainer) {
			preferences(contextContainer).edit().remove(key).apply();
		}
	}

	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	private static final OAuthAccountManager instance = new OAuthAccountManager();

	public final SocialTokenHandler facebookTokenHandler = new SocialTokenHandler("facebook");
	public final SocialTokenHandler googleTokenHandler = new SocialTokenHandler("google");
	public final SocialTokenHandler appleTokenHandler = new SocialTokenHandler("apple");

	/**
	 * Both maps are keyed by api.getTag(), so APIs with the same tag share their tokens.
	 */
	private final Map<String, String> accessTokens = new HashMap<String, String>();
	private final Map<String, String> requestTokens = new HashMap<String, String>();

	public static OAuthAccountManager getInstance() {
		return instance;
	}

	private static SharedPreferences preferences(ContextContainer contextContainer) {
		return contextContainer.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/* Access token */

	public synchronized boolean isConnectedToAccount(IApiType api) {
		return accessTokens.get(api.getTag()) != null;
	}

	/** Null when the user is not signed in to the API. */
	public synchronized String getAccessToken(IApiType api) {
		return accessTokens.get(api.getTag());
	}

	/** Loads the access token kept for the API (at start-up). */
	public synchronized void retrieveAccessTokenLocally(ContextContainer contextContainer, IApiType api) {
		SharedPreferences preferences = preferences(contextContainer);
		String accessToken = preferences.getString(KEY_ACCESS_TOKEN + api.getTag(), null);
		// An access token missing from storage also removes the one in memory, so after loading,
		// memory matches storage.
		if (accessToken == null) {
			accessTokens.remove(api.getTag());
		} else {
			accessTokens.put(api.getTag(), accessToken);
		}
		String requestToken = preferences.getString(KEY_REQUEST_TOKEN + api.getTag(), null);
		// A pending request token survives a restart, so the exchange for an access token can
		// still run afterwards.
		if (requestToken != null) {
			requestTokens.put(api.getTag(), requestToken);
		}
	}

	public synchronized void saveAccessTokenLocally(ContextContainer contextContainer, IApiType api, String accessToken) {
		// Memory is updated first, because putOAuthArgs reads only the map and the write to disk
		// happens later.
		accessTokens.put(api.getTag(), accessToken);
		preferences(contextContainer).edit().putString(KEY_ACCESS_TOKEN + api.getTag(), accessToken).apply();
	}

	public synchronized void invalidateAccessTokensLocally(ContextContainer contextContainer, IApiType api) {
		accessTokens.remove(api.getTag());
		preferences(contextContainer).edit().remove(KEY_ACCESS_TOKEN + api.getTag()).apply();
	}

	/* Request token */

	/** Null when no request token is pending. */
	public synchronized String getRequestToken(IApiType api) {
		return requestTokens.get(api.getTag());
	}

	public synchronized void saveRequestTokenLocally(ContextContainer contextContainer, IApiType api, String requestToken, String requestTokenSecret) {
		// The secret is kept only in preferences; the map holds just the token that putOAuthArgs
		// sends.
		requestTokens.put(api.getTag(), requestToken);
		preferences(contextContainer).edit()
				.putString(KEY_REQUEST_TOKEN + api.getTag(), requestToken)
				.putString(KEY_REQUEST_TOKEN_SECRET + api.getTag(), requestTokenSecret)
				.apply();
	}

	public synchronized void invalidateRequestTokensLocally(ContextContainer contextContainer, IApiType api) {
		requestTokens.remove(api.getTag());
		preferences(contextContainer).edit()
				.remove(KEY_REQUEST_TOKEN + api.getTag())
				.remove(KEY_REQUEST_TOKEN_SECRET + api.getTag())
				.apply();
	}

	/**
	 * The OAuth arguments of an authenticated call: the client keys, the access token when signed
	 * in, and the pending request token.
	 */
	public synchronized void putOAuthArgs(IApiType api, Map<String, String> args) {
		// Client keys are only sent for APIs that have a client secret.
		if (api.hasClientSecret()) {
			args.put("client_id", api.getClientId());
			args.put("client_secret", api.getClientSecret());
		}
		String accessToken = accessTokens.get(api.getTag());
		if (accessToken != null) {
			args.put("access_token", accessToken);
		}
		String requestToken = requestTokens.get(api.getTag());
		if (requestToken != null) {
			// During the exchange call this is the token the server turns into an access token,
			// and it can be sent alongside an access token.
			args.put("oauth_token", requestToken);
		}
	}

	/* Token calls */

	/** Gets a new request token at the URL and keeps it. */
	public void retrieveRequestToken(final ContextContainer contextContainer, final IApiType api, String requestTokenUrl, final IOAuthListener listener) {
		// Clearing first means the new request-token call does not carry an older oauth_token
		// through putOAuthArgs.
		invalidateRequestTokensLocally(contextContainer, api);
		callTokenUrl(contextContainer, api, requestTokenUrl, new TokenHandler() {
			@Override
			public void onElement(JSONObject element) {
				// optString gives "" for a missing key, so an answer without these keys stores
				// empty values.
				saveRequestTokenLocally(contextContainer, api, element.optString("oauth_token"), element.optString("oauth_token_secret"));
			}
		}, listener);
	}

	/** Exchanges the authorised request token for an access token and keeps the latter. */
	public void retrieveAccessToken(final ContextContainer contextContainer, final IApiType api, String accessTokenUrl, final IOAuthListener listener) {
		callTokenUrl(contextContainer, api, accessTokenUrl, new TokenHandler() {
			@Override
			public void onElement(JSONObject element) {
				saveAccessTokenLocally(contextContainer, api, element.optString("access_token"));
				// After the exchange, the request token is cleared so later calls stop sending
				// oauth_token.
				invalidateRequestTokensLocally(contextContainer, api);
			}
		}, listener);
	}

	private interface TokenHandler {
		/**
		 * An exception thrown here is caught in onRequestSucceededOutsideUIThread, logged, and
		 * reported as a failure.
		 */
		void onElement(JSONObject element) throws Exception;
	}

	private void callTokenUrl(ContextContainer contextContainer, IApiType api, String url, final TokenHandler handler, final IOAuthListener listener) {
		// Two token calls to the same URL build equal requests, so one made while the other is
		// still running joins that running task.
		BundleRequest request = new BundleRequest(api, url, HTTPMethod.POST, true, new LinkedHashMap<String, String>(), null);
		AsyncTaskRequestsManager.getInstance(contextContainer).executeRequest(request, new IAsyncTaskRequestsListener() {
			// Set on the background thread and read in onRequestSucceededInsideUIThread, which
			// runs afterwards on the main thread.
			private int errorCode;
			private String errorMessage;

			@Override
			public void onRequestFailed(BundleRequest request, boolean timedOut, int responseCode) {
				notifyListener(false, responseCode, null);
			}

			@Override
			public boolean onRequestSucceededOutsideUIThread(BundleRequest request, String body) {
				try {
					JSONObject json = new JSONObject(body);
					// A good answer looks like {"status":"OK","response":{"element":{...}}}; any
					// other status is a failure.
					if (!"OK".equals(json.optString("status"))) {
						JSONObject error = json.optJSONObject("error");
						// Without an error object, the code falls back to the HTTP status kept on
						// the request, which is -1 until one is recorded.
						errorCode = (error == null ? request.getResponseCode() : error.optInt("code"));
						errorMessage = (error == null ? null : error.optString("message", null));
						return false;
					}
					// A missing response or element throws; the call is then reported as failed
					// with code 0 and no message, unless an earlier error set them.
					JSONObject element = json.getJSONObject("response").getJSONObject("element");
					handler.onElement(element);
					return true;
				} catch (Exception e) {
					ErrorLogger.logException(OAuthAccountManager.class, e);
					return false;
				}
			}

			@Override
			public void onRequestSucceededInsideUIThread(BundleRequest request, boolean handled) {
				notifyListener(handled, errorCode, errorMessage);
			}

			@Override
			public void onRequestCancelled(BundleRequest request) {
				// A cancelled call is reported as a failure with code 0.
				notifyListener(false, 0, null);
			}

			private void notifyListener(boolean success, int code, String message) {
				// The listener is optional; a null listener just means nobody is told the outcome.
				if (listener != null) {
					listener.onOAuthActionExecuted(success, code, message);
				}
			}
		});
	}
}
