package com.calvavik.api.v2.main.proxy;

import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnType;
import com.calvavik.api.v2.main.general.responseobject.RMNResponseObjectImmutable;
import com.calvavik.iosadapters.android.content.ContextContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * The outcome of one proxy action: its status, the server's error code and message, the HTTP
 * status and the returned objects.
 */
public class ProxyBundleOutput {

	public enum ProxyOutputStatus {
		OK,
		ERROR,
		REQUEST_FAILED,
		REQUEST_CANCELLED,
		REQUEST_ABORTED,
		CACHE_PROBLEM,
		PARSING_FAILED
	}

	private final ContextContainer contextContainer;
	private final IProxyMethodType methodType;
	private ProxyOutputStatus status;
	private int errorCode;
	private String errorMessage;
	private int httpStatusCode = -1;
	private boolean fromCache;
	private final Map<RMNMethodReturnType, RMNResponseObjectImmutable> responseObjects = new HashMap<RMNMethodReturnType, RMNResponseObjectImmutable>();

	public ProxyBundleOutput(ContextContainer contextContainer, IProxyMethodType methodType, ProxyOutputStatus status) {
		this.contextContainer = contextContainer;
		this.methodType = methodType;
		this.status = status;
	}

	/** The returned object, or null when the answer did not hold it. */
	public <T> T getResponseObject(RMNMethodReturnType methodReturn) {
		RMNResponseObjectImmutable responseObject = responseObjects.get(methodReturn);
		return (responseObject == null ? null : responseObject.<T>getRetrievedObject());
	}

	public Map<RMNMethodReturnType, RMNResponseObjectImmutable> getResponseObjects() {
		return responseObjects;
	}

	public void setResponseObjects(Map<RMNMethodReturnType, RMNResponseObjectImmutable> objects) {
		responseObjects.clear();
		if (objects != null) {
			responseObjects.putAll(objects);
		}
	}

	public ProxyOutputStatus getStatus() {
		return status;
	}

	public void setStatus(ProxyOutputStatus status) {
		this.status = status;
	}

	/** The server's error code, 0 when none. */
	public int getErrorCode() {
		return errorCode;
	}

	/** The server's error message, null when none. */
	public String getErrorMessage() {
		return errorMessage;
	}

	public void setError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	/** The HTTP status of the answer, -1 when none was received. */
	public int getHttpStatusCode() {
		return httpStatusCode;
	}

	public void setHttpStatusCode(int httpStatusCode) {
		this.httpStatusCode = httpStatusCode;
	}

	/** True when the data was read from the cache. */
	public boolean isFromCache() {
		return fromCache;
	}

	void setFromCache(boolean fromCache) {
		this.fromCache = fromCache;
	}

	public IProxyMethodType getMethodType() {
		return methodType;
	}

	public ContextContainer getContextContainer() {
		return contextContainer;
	}
}
