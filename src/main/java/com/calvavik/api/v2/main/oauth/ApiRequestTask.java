/*
 * Runs one HTTP request described by a BundleRequest on a background task with OkHttp, then
 * reports the outcome to registered listeners. onPreExecute2 clears the previous body and prepares
 * the builders: setupBuilders runs first, then applyArgs, which adds POST arguments and
 * interceptors. runInBackground either takes a fake response from DebugRequestManager or calls
 * executeRequest, which fills responseCode, responseBody and timedOut. onPostExecute2 reads those
 * fields when the task completes. The listener set is guarded by a lock on ApiRequestTask.class,
 * so every instance shares one monitor. Subclasses hook in through onFinish, getExtraArgs and
 * createInterceptors.
 */
package com.calvavik.api.v2.main.oauth;

import com.calvavik.api.v2.main.debug.DebugRequestManager;
import com.calvavik.api.v2.main.general.IApiType;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.iosadapters.android.os.BackgroundTask;
import com.calvavik.utils_common.ErrorLogger;
import com.calvavik.utils_common.HttpRequestUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class ApiRequestTask extends BackgroundTask {

    protected final BundleRequest request;
    protected final HTTPMethod method;

    protected final ContextContainer context;

    /**
     * These fields are written during the background work and read in onPostExecute2. responseCode
     * stays -1 when no response arrived.
     */
    protected boolean timedOut = false;
    protected int responseCode = -1;
    protected String responseBody = null;

    private boolean cancelled = false;

    /**
     * A HashSet, so adding the same listener twice keeps only one entry. Read and change it only
     * while holding the ApiRequestTask.class lock.
     */
    private Set<IAsyncTaskRequestsListener> listeners = new HashSet<IAsyncTaskRequestsListener>();
    private boolean cacheable;
    private Request.Builder requestBuilder;
    private OkHttpClient.Builder clientBuilder;

    private Call call;
    private Response response;
    private Interceptor userAgentInterceptor;

    /**
     * A null bundle throws IllegalArgumentException. Context and method are stored without checks.
     */
    public ApiRequestTask(ContextContainer context, BundleRequest requestBundle, HTTPMethod method, boolean cacheable) {

        if (requestBundle == null) {
            throw new IllegalArgumentException();
        }

        this.context = context;
        this.request = requestBundle;
        this.method = method;
        this.cacheable = cacheable;

        userAgentInterceptor = new UserAgentInterceptor(context);

    }

    @Override
    protected final boolean runInBackground() {

        // With debugging on, a non-null fake body counts as success and no network call is made. A
        // null body falls through to the network only when RETRY_WITH_NETWORK_IF_NULL_RESPONSE is
        // set; otherwise the task fails.
        if (DebugRequestManager.ENABLED) {
            logDebug("DebugRequestManager");
            responseBody = DebugRequestManager.getInstance().getFakeResponse(request);
            if (responseBody != null) {
                return true;
            }

            if (!DebugRequestManager.RETRY_WITH_NETWORK_IF_NULL_RESPONSE) {
                return false;
            }

        }


        return executeRequest();
    }

    @Override
    protected final void onCancelled2() {
        // Aborts any in-flight call and closes its response, then reports the request to the
        // manager as finished with false.
        cancelled = true;
        cancelCall();
        AsyncTaskRequestsManager.getInstance(context).requestFinished(request, false);
        super.onCancelled2();
    }

    @Override
    protected final void onPostExecute2(boolean success) {

        onFinish(success);

        // For example, a cacheable request that fails with a non-timeout exception gives true. The
        // manager then receives true and no listener is notified. A timeout or a cancellation
        // gives false, and listeners get onRequestFailed.
        boolean requestSucceededFromCache = !cancelled && !success && !timedOut && cacheable;

        AsyncTaskRequestsManager.getInstance(context).requestFinished(request, requestSucceededFromCache);

        if (requestSucceededFromCache) {
            return;
        }

        // The listeners are copied under the lock so that callbacks run without holding it while
        // other threads add or cancel listeners.
        List<IAsyncTaskRequestsListener> finalListeners = new ArrayList<IAsyncTaskRequestsListener>(listeners.size());
        synchronized (ApiRequestTask.class) {
            for (IAsyncTaskRequestsListener listener : listeners) {
                finalListeners.add(listener);
            }
        }

        if (!success) {
            for (IAsyncTaskRequestsListener listener : finalListeners) {
                listener.onRequestFailed(request, timedOut, responseCode);
            }

        } else {

            ErrorLogger.logResponse(responseBody);

            // Each listener gets its own BackgroundTask. onRequestSucceededOutsideUIThread runs in
            // the background, and its result, or false if it throws, is passed to
            // onRequestSucceededInsideUIThread on completion.
            for (final IAsyncTaskRequestsListener listener : finalListeners) {
                new BackgroundTask() {
                    @Override
                    protected boolean runInBackground() {
                        try {
                            return listener.onRequestSucceededOutsideUIThread(request, responseBody);
                        } catch (Exception e) {
                            ErrorLogger.logException(ApiRequestTask.class, e);
                            return false;
                        }
                    }

                    @Override
                    protected void onPostExecute2(boolean handled) {
                        listener.onRequestSucceededInsideUIThread(request, handled);
                    }
                }.execute();
            }
        }

    }

    @Override
    protected final void onPreExecute2() {
        super.onPreExecute2();

        // setupBuilders must run before applyArgs, because applyArgs writes into both builders.
        this.responseBody = null;
        setupBuilders();
        applyArgs();
    }

    public final void addListener(IAsyncTaskRequestsListener listener) {

        if (listener == null) {
            return;
        }

        synchronized (ApiRequestTask.class) {
            listeners.add(listener);
        }
    }

    /**
     * Reports the request to the manager, cancels the task, and sends onRequestCancelled to each
     * listener. It then clears the set so no later callback reaches them.
     */
    public final void cancel() {

        synchronized (ApiRequestTask.class) {
            AsyncTaskRequestsManager.getInstance(context).requestFinished(request, false);

            cancelled = true;
            cancel(true);

            for (IAsyncTaskRequestsListener listener : listeners) {
                listener.onRequestCancelled(request);
            }
            listeners.clear();

        }
    }

    protected void cancelCall() {
        if (null != call) {
            call.cancel();
        }

        if (null != response) {
            response.close();
        }
    }

    protected void onFinish(boolean success) {

    }

    protected void logDebug(String msg) {
        // The URL is always built in its GET form, whatever the request's method.
        ErrorLogger.d("[" + method.toString() + "] " + request.getUrl(HTTPMethod.GET) + " => " + msg);
    }

    /**
     * The default list holds only the user-agent interceptor. An override that returns null adds
     * no interceptors.
     */
    protected List<Interceptor> createInterceptors() {
        List<Interceptor> result = new ArrayList<>();
        result.add(userAgentInterceptor);
        return result;
    }

    protected IApiType getApi() {
        return request.getApi();
    }

    protected BundleRequest getRequest() {
        return request;
    }

    /**
     * Calling addListener while already holding the same class monitor works because Java monitors
     * are reentrant. A null task throws IllegalArgumentException.
     */
    public final void copyListenersFrom(ApiRequestTask task) {
        if(null == task) {
            throw new IllegalArgumentException();
        }

        synchronized (ApiRequestTask.class) {
            for(IAsyncTaskRequestsListener listener : task.listeners) {
                addListener(listener);
            }
        }

    }

    protected void setupBuilders() {

        // Resets these so that cancelCall never touches a call or response from an earlier run.
        call = null;
        response = null;

        // A read timeout surfaces in executeRequest as SocketTimeoutException and sets timedOut.
        clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS);

        requestBuilder = new Request.Builder()
                .url(request.getUrl(method));
    }

    protected void applyArgs() {
        // Only POST sends arguments. putAll lets an extra argument replace a request argument with
        // the same key, and writes into the request's own map. Any failure cancels the task and
        // skips adding interceptors.
        if (method == HTTPMethod.POST) {

            try {

                Map<String, String> args = request.getArgs();
                Map<String, String> extraArgs = getExtraArgs();
                if (null != extraArgs) {
                    if (null == args) {
                        args = extraArgs;
                    } else {
                        args.putAll(extraArgs);
                    }
                }
                HttpRequestUtils.applyPostArgs(requestBuilder, args, request.getArrayArgs());
            } catch(Exception e) {
                ErrorLogger.logException(this, e);
                cancel();
                return;
            }

        }

        // Interceptors are added for every HTTP method, not just POST.
        List<Interceptor> interceptors = createInterceptors();
        if (interceptors != null) {
            for(Interceptor interceptor : interceptors) {
                clientBuilder.addInterceptor(interceptor);
            }
        }
    }

    protected Map<String, String> getExtraArgs() {
        return null;
    }

    /**
     * Success means a body was read, whatever the status. For example, a 500 response with a body
     * returns true with responseCode 500.
     */
    protected boolean executeRequest() {
        call = clientBuilder.build().newCall(requestBuilder.build());

        try {
            response = call.execute();
        } catch (SocketTimeoutException e) {
            timedOut = true;
            ErrorLogger.logException(this, e);
            return false;
        } catch (Exception e) {
            ErrorLogger.logException(this, e);
            return false;
        }

        if (null == response) {
            ErrorLogger.logException(this,  new IllegalStateException());
            return false;
        }

        this.responseCode = response.code();

        logDebug(""+responseCode);

        try {
            this.responseBody =  response.body().string();

            return true;

        } catch (IOException e) {
            ErrorLogger.logException(this, e);
            return false;
        } finally {
            // The response is closed on both the success and the IOException path.
            response.close();
        }
    }

}
