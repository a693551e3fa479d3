package com.calvavik.api.v2.main.oauth;

import com.calvavik.api.v2.main.general.IApiType;
import com.calvavik.utils_common.UrlUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request to an API: URL, arguments and array arguments. Two requests with the same
 * method, URL and arguments are equal, so identical requests can share one call.
 */
public class BundleRequest {

	private final IApiType api;
	private final String url;
	private final HTTPMethod method;
	private final boolean authenticated;
	private final Map<String, String> args;
	private final Map<String, List<String>> arrayArgs;
	private final String key;
	private volatile int responseCode = -1;

	public BundleRequest(IApiType api, String url, HTTPMethod method, boolean authenticated,
			Map<String, String> args, Map<String, List<String>> arrayArgs) {
		if (api == null || url == null || method == null) {
			throw new IllegalArgumentException();
		}
		this.api = api;
		this.url = url;
		this.method = method;
		this.authenticated = authenticated;
		this.args = (args == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<String, String>(args));
		this.arrayArgs = (arrayArgs == null ? new LinkedHashMap<String, List<String>>() : new LinkedHashMap<String, List<String>>(arrayArgs));
		this.key = method + " " + url + " " + this.args + " " + this.arrayArgs;
	}

	/** The URL; for GET it carries the arguments as its query. */
	public String getUrl(HTTPMethod method) {
		if (method != HTTPMethod.GET) {
			return url;
		}
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> arg : args.entrySet()) {
			appendQuery(query, arg.getKey(), arg.getValue());
		}
		for (Map.Entry<String, List<String>> arg : arrayArgs.entrySet()) {
			for (String value : arg.getValue()) {
				appendQuery(query, arg.getKey() + "[]", value);
			}
		}
		if (query.length() == 0) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + query;
	}

	private static void appendQuery(StringBuilder query, String name, String value) {
		if (value == null) {
			return;
		}
		if (query.length() > 0) {
			query.append('&');
		}
		query.append(UrlUtils.urlEncode(name)).append('=').append(UrlUtils.urlEncode(value));
	}

	/** The arguments, mutable. */
	public Map<String, String> getArgs() {
		return args;
	}

	public Map<String, List<String>> getArrayArgs() {
		return arrayArgs;
	}

	public IApiType getApi() {
		return api;
	}

	public HTTPMethod getMethod() {
		return method;
	}

	/** True when the request carries the client keys and the user's tokens. */
	public boolean isAuthenticated() {
		return authenticated;
	}

	/** The HTTP status of the answer, -1 before one is received. */
	public int getResponseCode() {
		return responseCode;
	}

	void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	static List<String> list(List<String> values) {
		return new ArrayList<String>(values);
	}

	@Override
	public boolean equals(Object object) {
		return object instanceof BundleRequest && ((BundleRequest) object).key.equals(key);
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	@Override
	public String toString() {
		return key;
	}
}
