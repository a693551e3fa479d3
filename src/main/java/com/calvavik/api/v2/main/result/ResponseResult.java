/*
 * Holds the outcome of reading an answer's metadata: a result parser fills it through one of the
 * two init methods, and ProxyMethodParserDefault reads isError first, then either the error fields
 * or the response data.
 */
package com.calvavik.api.v2.main.result;

import org.json.JSONObject;

/**
 * The metadata of an answer: either the response data or an error.
 */
public class ResponseResult {

	private boolean error;
	private int errorCode;
	private String errorMessage;
	private String errorField;
	private JSONObject errorData;
	private JSONObject responseData;

	public void initWithError(int errorCode, String errorMessage, String errorField, JSONObject errorData) {
		this.error = true;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorField = errorField;
		this.errorData = errorData;
		// Cleared so an error result never also offers data.
		this.responseData = null;
	}

	public void initWithResponseData(JSONObject responseData) {
		this.error = false;
		this.responseData = responseData;
	}

	public boolean isError() {
		return error;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getErrorField() {
		return errorField;
	}

	public JSONObject getErrorData() {
		return errorData;
	}

	/** Null for an error. */
	public JSONObject getResponseData() {
		return responseData;
	}
}
