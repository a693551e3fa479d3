/*
 * Describes the cloud API to the request layer: its URL, its OAuth client keys, its response
 * parser and its tag. CLOUD is the shared instance, so keys set on it hold for the whole app.
 */
package com.calvavik.api.v2.cloud.general;

import com.calvavik.api.v2.cloud.parsing.ResponseParserCloud;
import com.calvavik.api.v2.main.general.IApiType;
import com.calvavik.api.v2.main.parser.IResponseParser;

/**
 * The cloud API (lists, push registration). Its URL is the system property coupons.cloud.url when
 * set. Call {@link #setClientKeys} before using it.
 */
public class CloudApiType implements IApiType {

	private static final String TAG = "cloud";
	private static final String URL_CLOUD = "https://cloud.coupons.example/";

	public static final CloudApiType CLOUD = new CloudApiType();

	private String clientId;
	private String clientSecret;

	@Override
	public String getApiUrl() {
		// Read on every call, so a property set later still takes effect; the global URL is the
		// same value.
		return System.getProperty("coupons.cloud.url", URL_CLOUD);
	}

	@Override
	public String getGlobalUrl() {
		return getApiUrl();
	}

	@Override
	public String getClientId() {
		// Throws until setClientKeys has run; hasClientSecret can check first without throwing.
		if (clientId == null) throw new IllegalArgumentException("You must declare the client ID of the Cloud OAuth protocol");
		return clientId;
	}

	@Override
	public String getClientSecret() {
		if (clientSecret == null) throw new IllegalArgumentException("You must declare the client secret key of the Cloud OAuth protocol");
		return clientSecret;
	}

	@Override
	public boolean hasClientSecret() {
		return clientSecret != null;
	}

	@Override
	public void setClientKeys(String clientId, String clientSecret) {
		if (clientId == null || clientSecret == null) throw new IllegalArgumentException();
		// Keys can be set only once; since both are set together and neither may be null, the id
		// is set exactly when the secret is.
		if (this.clientSecret != null) throw new IllegalStateException("Client ID and secret were already declared once");
		this.clientId = clientId;
		this.clientSecret = clientSecret;
	}

	@Override
	public IResponseParser getResultParser() {
		return new ResponseParserCloud();
	}

	@Override
	public String getTag() {
		return TAG;
	}
}
