package com.calvavik.api.v2.main.general;

import com.calvavik.api.v2.main.parser.IResponseParser;

/**
 * One remote API: its URLs, its client keys and the parser of its answers' metadata.
 */
public interface IApiType {

	/** Base URL of the API methods, ending with a slash. */
	String getApiUrl();

	String getGlobalUrl();

	String getClientId();

	String getClientSecret();

	boolean hasClientSecret();

	void setClientKeys(String clientId, String clientSecret);

	IResponseParser getResultParser();

	/** Short name of the API, used to keep its tokens apart from other APIs'. */
	String getTag();
}
