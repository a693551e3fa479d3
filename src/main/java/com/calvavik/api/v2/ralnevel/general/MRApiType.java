/*
 * Supplies the Cloud base and API URLs, the tag, a response parser and the OAuth client
 * credentials through IApiType. Both credentials start null: until setClientKeys stores them,
 * getClientId and getClientSecret throw and hasClientSecret returns false.
 */
package com.calvavik.api.v2.ralnevel.general;

import com.calvavik.api.v2.main.general.IApiType;
import com.calvavik.api.v2.main.parser.IResponseParser;
import com.calvavik.api.v2.ralnevel.parsing.ResponseParserMR;

/**
 * Implements the Api Type for Cloud. 
 * Don't forget to call {@link #setClientKeys} in order to communicate with Cloud.
 */
public class MRApiType implements IApiType {
	// ==============
	// Native members
	// ==============
	private static final String		TAG = "mr";
	/**
	 * Shared instance. Each MRApiType holds its own keys, so keys set on MR are not seen by any
	 * instance made with new.
	 */
	public static final MRApiType	MR	= new MRApiType();
	private String					CLIENT_ID;
	private String					CLIENT_SECRET;
	private boolean					initialized;

	// ====================
	// Implemented methods
	// ====================
	@Override
	public String getApiUrl() {
		// The versioned path is appended to URL_MR with no separator added between them.
		return MRUtil.URL_MR + "api/1.1/";
	}

	@Override
	public String getClientId() {
		if (CLIENT_ID == null) throw new IllegalArgumentException("You must declare the client ID of the Cloud OAuth protocol");
		return CLIENT_ID;
	}

	@Override
	public String getClientSecret() {
		if (CLIENT_SECRET == null) throw new IllegalArgumentException("You must declare the client secret key of the Cloud OAuth protocol");
		return CLIENT_SECRET;
	}

	@Override
	public String getGlobalUrl() {
		return MRUtil.URL_MR;
	}

	@Override
	public IResponseParser getResultParser() {
		// Builds a new ResponseParserMR on every call instead of reusing one.
		return new ResponseParserMR();
	}

	@Override
	public boolean hasClientSecret() {
		return CLIENT_SECRET != null;
	}

	@Override
	public void setClientKeys(String clientId, String clientSecret) {
		// The null checks run before the initialized check, so null arguments throw
		// IllegalArgumentException even after keys are set. Any second call throws
		// IllegalStateException, even one with the same values.
		if (clientId == null) throw new IllegalArgumentException();
		if (clientSecret == null) throw new IllegalArgumentException();
		if (initialized) throw new IllegalStateException("Client ID and secret were already declared once");
		CLIENT_ID = clientId;
		CLIENT_SECRET = clientSecret;
		initialized = true;
	}

	@Override
	public String getTag() {
		return TAG;
	}
}
