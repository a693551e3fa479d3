package com.calvavik.api.v2.main.oauth;

import com.calvavik.iosadapters.android.content.ContextContainer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs BundleRequests as ApiRequestTasks over OkHttp, one task for identical requests running at
 * the same time. Authenticated requests carry the API's client keys and the user's tokens.
 */
public class AsyncTaskRequestsManager {

	private static AsyncTaskRequestsManager instance;

	private final ContextContainer contextContainer;
	private final Map<BundleRequest, ApiRequestTask> runningTasks = new HashMap<BundleRequest, ApiRequestTask>();

	private AsyncTaskRequestsManager(ContextContainer contextContainer) {
		this.contextContainer = contextContainer;
	}

	public static synchronized AsyncTaskRequestsManager getInstance(ContextContainer contextContainer) {
		if (instance == null) {
			instance = new AsyncTaskRequestsManager(new ContextContainer(contextContainer.getApplicationContext()));
		}
		return instance;
	}

	/**
	 * Starts the request, or joins the identical request already running. Must be called on the
	 * main thread.
	 */
	public void executeRequest(BundleRequest request, IAsyncTaskRequestsListener listener) {
		synchronized (runningTasks) {
			ApiRequestTask running = runningTasks.get(request);
			if (running != null) {
				running.addListener(listener);
				return;
			}
			ApiRequestTask task = new AuthenticatedRequestTask(contextContainer, request);
			task.addListener(listener);
			runningTasks.put(request, task);
			task.execute();
		}
	}

	public void requestFinished(BundleRequest request, boolean succeededFromCache) {
		synchronized (runningTasks) {
			runningTasks.remove(request);
		}
	}

	/**
	 * Keeps the HTTP status on the request and adds the OAuth arguments.
	 */
	private static class AuthenticatedRequestTask extends ApiRequestTask {

		AuthenticatedRequestTask(ContextContainer context, BundleRequest request) {
			super(context, request, request.getMethod(), false);
		}

		@Override
		protected void onFinish(boolean success) {
			getRequest().setResponseCode(responseCode);
		}

		@Override
		protected Map<String, String> getExtraArgs() {
			if (!getRequest().isAuthenticated()) {
				return null;
			}
			Map<String, String> extraArgs = new LinkedHashMap<String, String>();
			OAuthAccountManager.getInstance().putOAuthArgs(getApi(), extraArgs);
			return extraArgs;
		}
	}
}
