/*
 * Fills a ResponseResult from the status of the cloud answer. OK hands over the response object,
 * or an empty object when it is missing. ERROR hands over the code, message, field and raw error
 * object. Any other or missing status throws.
 */
package com.calvavik.api.v2.cloud.parsing;

import com.calvavik.api.v2.main.parser.IResponseParser;
import com.calvavik.api.v2.main.result.ResponseResult;

import org.json.JSONObject;

/**
 * Reads the envelope of the cloud and MR APIs: {"status":"OK","response":{...}} or
 * {"status":"ERROR","error":{"code":n,"message":"..."}}.
 */
public class ResponseParserCloud implements IResponseParser {

	private static final String FIELD_STATUS = "status";
	private static final String FIELD_RESPONSE = "response";
	private static final String FIELD_ERROR = "error";
	private static final String STATUS_OK = "OK";
	private static final String STATUS_ERROR = "ERROR";

	@Override
	public void parseMetadata(ResponseResult result, JSONObject json) {
		if (result == null || json == null) {
			throw new IllegalArgumentException();
		}
		// optString with a null default gives null for a missing status, which matches neither
		// constant and so reaches the throw.
		String status = json.optString(FIELD_STATUS, null);
		if (STATUS_OK.equals(status)) {
			JSONObject response = json.optJSONObject(FIELD_RESPONSE);
			result.initWithResponseData(response == null ? new JSONObject() : response);
			return;
		}
		if (STATUS_ERROR.equals(status)) {
			JSONObject error = json.optJSONObject(FIELD_ERROR);
			if (error == null) {
				// Without an error object the result still counts as an error, with code 0 and no
				// message.
				result.initWithError(0, null, null, null);
			} else {
				result.initWithError(error.optInt("code"), error.optString("message", null), error.optString("field", null), error);
			}
			return;
		}
		throw new IllegalStateException("No status in the answer");
	}
}
