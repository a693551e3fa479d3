package com.calvavik.api.v2.main.oauth;

/**
 * HTTP methods of API calls. The order of the constants is stored (by ordinal) in intents.
 */
public enum HTTPMethod {
	GET,
	POST
}
