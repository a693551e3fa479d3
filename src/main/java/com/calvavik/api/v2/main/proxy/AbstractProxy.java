/*
 * Runs one call of a proxy method from start to finish and hands its outcome to the listener on
 * the main thread. executeProxyAction checks and formats the parameters, then reads the cache or
 * sends the request through AsyncTaskRequestsManager. handleAnswer parses the body in the request
 * callback and updates the cache, and onNetworkResult or deliver pass the output on to
 * notifyAfterHooks. A revoked ListenerSecurity stops the outcome before the first hook and again
 * in notifyListener. The dataFromCache flag given to the hooks tells subclasses whether the output
 * came from the cache.
 */
package com.calvavik.api.v2.main.proxy;

import android.os.Handler;
import android.os.Looper;

import com.calvavik.api.v2.main.cache.CacheBundleOutput;
import com.calvavik.api.v2.main.cache.ICacheListenerGet;
import com.calvavik.api.v2.main.cache.ICacheMethodType;
import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInputAdd;
import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInputClear;
import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInputGet;
import com.calvavik.api.v2.main.general.ListenerSecurity;
import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnJSON;
import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnType;
import com.calvavik.api.v2.main.general.responseobject.RMNResponseObjectImmutable;
import com.calvavik.api.v2.main.oauth.AsyncTaskRequestsManager;
import com.calvavik.api.v2.main.oauth.BundleRequest;
import com.calvavik.api.v2.main.oauth.IAsyncTaskRequestsListener;
import com.calvavik.api.v2.main.oauth.OAuthAccountManager;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput.ProxySourcesOption;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput.ProxyOutputStatus;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.utils_common.ErrorLogger;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the proxy actions of its methods: the method's cache and the network as the sources
 * option says, the answer parsed by the method's parser, network results written to the cache
 * with ADD_IN_CACHE, then the listener told on the main thread. Subclasses add work through the
 * two hooks; the last boolean of the hooks is true when the data came from the cache.
 */
public abstract class AbstractProxy {

	/** Error code of a call refused before it is sent because a required parameter is missing. */
	public static final int ERROR_CODE_MISSING_PARAMETER = 100;
	/**
	 * Matched both against the HTTP status of the answer and against the server's error code in
	 * onNetworkResult.
	 */
	private static final int HTTP_UNAUTHORIZED = 401;

	/* Hooks */

	/**
	 * Runs on the main thread before the listener is told. Returning true means the proxy tells the
	 * listener itself (through notifyListener).
	 */
	protected boolean doAdditionalOperationsBeforeNotifyingListener(ContextContainer context, IProxyListener listener,
			ProxyBundleInput input, ProxyBundleOutput output, ListenerSecurity listenerSecurity, boolean dataFromCache) {
		// With false, notifyAfterHooks calls notifyListener itself; a subclass returning true must
		// call it later, or the listener never hears of the call.
		return false;
	}

	/** Runs once the data is retrieved, before it is written to the cache. */
	protected void doAdditionalOperationsAfterRetrievingData(ContextContainer context, ProxyBundleInput input,
			ProxyBundleOutput output, boolean dataFromCache) {
	}

	/** Tells the listener, unless its action was cancelled. */
	protected void notifyListener(IProxyListener listener, ProxyBundleInput input, ProxyBundleOutput output, ListenerSecurity listenerSecurity) {
		// Checked again here because a subclass may call this later, after the action was
		// cancelled.
		if (listenerSecurity != null && listenerSecurity.isRevoked()) {
			return;
		}
		if (listener != null) {
			listener.onProxyActionExecuted(input, output);
		}
	}

	/* Action */

	void executeProxyAction(final ProxyBundleInput input, final IProxyListener listener, final ListenerSecurity security) {
		final ContextContainer context = input.getContextContainer();
		final IProxyMethodType method = input.getProxyMethod();

		// hasParamValue treats a null value as absent, so a required parameter set to null also
		// stops the call; the error goes through deliver, so nothing is sent and the cache is not
		// read.
		for (RMNMethodParam param : method.getParams()) {
			if (param.isRequired() && !input.hasParamValue(param)) {
				ProxyBundleOutput output = new ProxyBundleOutput(context, method, ProxyOutputStatus.ERROR);
				output.setError(ERROR_CODE_MISSING_PARAMETER, "Missing parameter " + param.getKey());
				deliver(input, output, listener, security, false);
				return;
			}
		}

		// Both maps keep the order in which the parameters were added to the input; an array
		// parameter goes to arrayArgs as one key with several values.
		final Map<String, String> args = new LinkedHashMap<String, String>();
		final Map<String, List<String>> arrayArgs = new LinkedHashMap<String, List<String>>();
		try {
			for (Map.Entry<RMNMethodParam, Object> param : input.getParamValues().entrySet()) {
				// Null values are left out of the request rather than sent empty.
				if (param.getValue() == null) {
					continue;
				}
				if (param.getKey().getFormat().isArray()) {
					List<String> values = param.getKey().getFormat().formatArray(param.getValue());
					// An array that formats to no values, or a single value that formats to null,
					// is dropped the same way.
					if (!values.isEmpty()) {
						arrayArgs.put(param.getKey().getKey(), values);
					}
				} else {
					String value = param.getKey().getFormat().format(param.getValue());
					if (value != null) {
						args.put(param.getKey().getKey(), value);
					}
				}
			}
		} catch (IllegalArgumentException e) {
			ErrorLogger.logException(this, e);
			ProxyBundleOutput output = new ProxyBundleOutput(context, method, ProxyOutputStatus.ERROR);
			output.setError(0, e.getMessage());
			deliver(input, output, listener, security, false);
			return;
		}

		ProxySourcesOption sourcesOption = input.getSourcesOption();
		// This option clears first and then, since usesCache is false for it, goes straight to the
		// network.
		if (sourcesOption == ProxySourcesOption.CLEAR_CACHE_THEN_GET_FROM_NETWORK) {
			clearCache(input);
		}
		// A hit goes to the listener with dataFromCache true and skips the network; a miss ends
		// the call only for GET_FROM_CACHE_ONLY, while GET_FROM_CACHE_THEN_NETWORK falls through
		// to the request.
		if (sourcesOption.usesCache()) {
			ProxyBundleOutput cached = readCache(input);
			if (cached != null) {
				doAdditionalOperationsAfterRetrievingData(context, input, cached, true);
				deliver(input, cached, listener, security, true);
				return;
			}
			if (sourcesOption == ProxySourcesOption.GET_FROM_CACHE_ONLY) {
				deliver(input, new ProxyBundleOutput(context, method, ProxyOutputStatus.CACHE_PROBLEM), listener, security, true);
				return;
			}
		}

		BundleRequest request = new BundleRequest(method.getApiType(), method.getCompleteUrl(), method.getHttpMethod(),
				method.isAuthenticated(), args, arrayArgs);
		AsyncTaskRequestsManager.getInstance(context).executeRequest(request, new IAsyncTaskRequestsListener() {
			// Carries the parsed output from onRequestSucceededOutsideUIThread to
			// onRequestSucceededInsideUIThread; outputs built on this path never pass through
			// setFromCache, so isFromCache stays false.
			private ProxyBundleOutput output;

			@Override
			public void onRequestFailed(BundleRequest request, boolean timedOut, int responseCode) {
				ProxyBundleOutput failed = new ProxyBundleOutput(context, method, ProxyOutputStatus.REQUEST_FAILED);
				failed.setHttpStatusCode(responseCode);
				onNetworkResult(input, failed, listener, security);
			}

			@Override
			public boolean onRequestSucceededOutsideUIThread(BundleRequest request, String body) {
				// Parsing, the after-retrieving hook and any cache change all happen inside this
				// callback, through handleAnswer.
				output = handleAnswer(input, request.getResponseCode(), body);
				return true;
			}

			@Override
			public void onRequestSucceededInsideUIThread(BundleRequest request, boolean handled) {
				// Null here means handleAnswer did not run or did not return, so the call is
				// reported as PARSING_FAILED with the HTTP status it got.
				if (output == null) {
					output = new ProxyBundleOutput(context, method, ProxyOutputStatus.PARSING_FAILED);
					output.setHttpStatusCode(request.getResponseCode());
				}
				onNetworkResult(input, output, listener, security);
			}

			@Override
			public void onRequestCancelled(BundleRequest request) {
				onNetworkResult(input, new ProxyBundleOutput(context, method, ProxyOutputStatus.REQUEST_CANCELLED), listener, security);
			}
		});
	}

	/**
	 * Reads an answer (on a background thread): 5xx statuses fail the request; an unreadable body
	 * fails the parsing, or the request when its HTTP status is not a success.
	 */
	private ProxyBundleOutput handleAnswer(ProxyBundleInput input, int responseCode, String body) {
		ContextContainer context = input.getContextContainer();
		IProxyMethodType method = input.getProxyMethod();
		// Starts as PARSING_FAILED; the parser is what moves it to OK or ERROR.
		ProxyBundleOutput output = new ProxyBundleOutput(context, method, ProxyOutputStatus.PARSING_FAILED);
		output.setHttpStatusCode(responseCode);
		// Any 5xx, e.g. 503, returns before parsing: no hook runs and the cache is left as it was.
		if (responseCode >= 500) {
			output.setStatus(ProxyOutputStatus.REQUEST_FAILED);
			return output;
		}
		try {
			output.setResponseObjects(method.getParser().parseResponseString(context, output, body));
		} catch (Exception e) {
			ErrorLogger.logException(this, e);
			output.setResponseObjects(null);
			// A missing status (-1) counts as success, so with an unreadable body 200 or -1 gives
			// PARSING_FAILED while 404 gives REQUEST_FAILED; the parser's objects are dropped in
			// both cases.
			boolean httpSuccess = (responseCode < 0 || (responseCode >= 200 && responseCode < 300));
			output.setStatus(httpSuccess ? ProxyOutputStatus.PARSING_FAILED : ProxyOutputStatus.REQUEST_FAILED);
		}

		// The cache is cleared only after a successful answer, so a failed call keeps the old
		// entries.
		if (output.getStatus() == ProxyOutputStatus.OK && input.getSourcesOption() == ProxySourcesOption.GET_FROM_NETWORK_THEN_CLEAR_CACHE) {
			clearCache(input);
		}
		// Runs for every answer that reached the parser, errors included, and before anything is
		// cached, so a subclass can change the objects that will be stored.
		doAdditionalOperationsAfterRetrievingData(context, input, output, false);
		// Only OK answers are cached; the entry is keyed by the same parameter values readCache
		// uses.
		if (output.getStatus() == ProxyOutputStatus.OK && input.getNetworkOption() == ProxyBundleInput.ProxyNetworkOption.ADD_IN_CACHE) {
			addToCache(input, output);
		}
		return output;
	}

	/**
	 * On the main thread: a rejected access token (HTTP 401 or error 401) is dropped and the
	 * input's LogoutListener told, then the listener.
	 */
	private void onNetworkResult(ProxyBundleInput input, ProxyBundleOutput output, IProxyListener listener, ListenerSecurity security) {
		// Either an HTTP 401 or an ERROR carrying code 401 counts as a rejected token; the stored
		// tokens for the method's API are dropped before the listener runs.
		if (output.getHttpStatusCode() == HTTP_UNAUTHORIZED
				|| (output.getStatus() == ProxyOutputStatus.ERROR && output.getErrorCode() == HTTP_UNAUTHORIZED)) {
			OAuthAccountManager.getInstance().invalidateAccessTokensLocally(input.getContextContainer(), input.getProxyMethod().getApiType());
			if (input.getLogoutListener() != null) {
				input.getLogoutListener().onLogout(true);
			}
		}
		// Not posted like deliver: this is reached from the request callbacks, and dataFromCache
		// is always false here.
		notifyAfterHooks(input, output, listener, security, false);
	}

	private void deliver(final ProxyBundleInput input, final ProxyBundleOutput output, final IProxyListener listener,
			final ListenerSecurity security, final boolean dataFromCache) {
		// The flag is set on the output before posting, so hooks and listener see the same value;
		// deliver carries the outputs built on the caller's thread, the early errors and the cache
		// results.
		output.setFromCache(dataFromCache);
		getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				AbstractProxy.this.notifyAfterHooks(input, output, listener, security, dataFromCache);
			}
		});
	}

	private void notifyAfterHooks(ProxyBundleInput input, ProxyBundleOutput output, IProxyListener listener, ListenerSecurity security, boolean dataFromCache) {
		// A cancelled action reaches neither the hook nor the listener.
		if (security != null && security.isRevoked()) {
			return;
		}
		if (!doAdditionalOperationsBeforeNotifyingListener(input.getContextContainer(), listener, input, output, security, dataFromCache)) {
			notifyListener(listener, input, output, security);
		}
	}

	private static Handler getMainHandler() {
		// Each call makes a new Handler bound to the main looper, so posted work runs on the main
		// thread whatever thread posts it.
		return new Handler(Looper.getMainLooper());
	}

	/* Cache */

	/**
	 * The cached answer, or null when the cache lacks a mandatory return of the method.
	 */
	private ProxyBundleOutput readCache(ProxyBundleInput input) {
		ContextContainer context = input.getContextContainer();
		IProxyMethodType method = input.getProxyMethod();
		ICacheMethodType cacheMethod = method.getCacheMethodType();
		// A method without a cache always misses.
		if (cacheMethod == null) {
			return null;
		}
		CacheBundleInputGet cacheInput = new CacheBundleInputGet(context, cacheMethod);
		for (Map.Entry<RMNMethodParam, Object> param : input.getParamValues().entrySet()) {
			cacheInput.addParamValue(param.getKey(), param.getValue());
		}
		// A one-slot array lets the anonymous listener hand its result out; it is read right after
		// executeCacheActionGet returns, and a slot still empty counts as a miss.
		final CacheBundleOutput[] cacheOutput = new CacheBundleOutput[1];
		try {
			cacheMethod.getCache(context).executeCacheActionGet(new ICacheListenerGet() {
				@Override
				public void onCacheActionGetExecuted(CacheBundleInputGet cacheInputData, CacheBundleOutput cacheOutputData) {
					cacheOutput[0] = cacheOutputData;
				}
			}, cacheInput);
		} catch (Exception e) {
			ErrorLogger.logException(this, e);
			return null;
		}
		if (cacheOutput[0] == null || cacheOutput[0].getStatus() != CacheBundleOutput.CacheOutputStatus.OK) {
			return null;
		}
		Map<RMNMethodReturnType, RMNResponseObjectImmutable> objects = new HashMap<RMNMethodReturnType, RMNResponseObjectImmutable>();
		for (RMNMethodReturnType methodReturn : method.getReturns()) {
			RMNResponseObjectImmutable object = cacheOutput[0].getRetrievedCachedObject(methodReturn);
			// A missing optional return is skipped; a missing mandatory one makes the whole read a
			// miss, so GET_FROM_CACHE_THEN_NETWORK goes to the network.
			if (object == null || object.getRetrievedObject() == null) {
				if (methodReturn.isMandatory()) {
					return null;
				}
				continue;
			}
			objects.put(methodReturn, object);
		}
		// With nothing found, e.g. a method whose returns are all optional and none cached, it is
		// also a miss rather than an empty OK.
		if (objects.isEmpty()) {
			return null;
		}
		ProxyBundleOutput output = new ProxyBundleOutput(context, method, ProxyOutputStatus.OK);
		output.setResponseObjects(objects);
		return output;
	}

	private void clearCache(ProxyBundleInput input) {
		ICacheMethodType cacheMethod = input.getProxyMethod().getCacheMethodType();
		if (cacheMethod == null) {
			return;
		}
		try {
			// Clears the whole cache of the method with no listener; a failure is only logged and
			// the call goes on.
			cacheMethod.getCache(input.getContextContainer()).executeCacheActionClear(null,
					new CacheBundleInputClear(input.getContextContainer(), cacheMethod));
		} catch (Exception e) {
			ErrorLogger.logException(this, e);
		}
	}

	private void addToCache(ProxyBundleInput input, ProxyBundleOutput output) {
		ICacheMethodType cacheMethod = input.getProxyMethod().getCacheMethodType();
		if (cacheMethod == null) {
			return;
		}
		CacheBundleInputAdd cacheInput = new CacheBundleInputAdd(input.getContextContainer(), cacheMethod,
				CacheBundleInputAdd.AddOption.REPLACE_IF_EXISTING);
		for (Map.Entry<RMNMethodParam, Object> param : input.getParamValues().entrySet()) {
			cacheInput.addParamValue(param.getKey(), param.getValue());
		}
		for (Map.Entry<RMNMethodReturnType, RMNResponseObjectImmutable> object : output.getResponseObjects().entrySet()) {
			// Only JSON returns are stored; other return types in the output are left out of the
			// cache.
			if (object.getKey() instanceof RMNMethodReturnJSON) {
				cacheInput.addObjectToStore((RMNMethodReturnJSON) object.getKey(), object.getValue().getRetrievedObject());
			}
		}
		try {
			cacheMethod.getCache(input.getContextContainer()).executeCacheActionAdd(null, cacheInput);
		} catch (Exception e) {
			ErrorLogger.logException(this, e);
		}
	}
}
