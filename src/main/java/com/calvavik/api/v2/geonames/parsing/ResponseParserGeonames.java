package com.calvavik.api.v2.geonames.parsing;

import com.calvavik.api.v2.main.parser.IResponseParser;
import com.calvavik.api.v2.main.result.ResponseResult;

import org.json.JSONObject;

/**
 * Geonames Response Parser
 * 
 */

public class ResponseParserGeonames implements IResponseParser {

	/* Constants */

	private static final String FIELD_VALUE = "value";
	private static final String FIELD_STATUS = "status";
	private static final String FIELD_MESSAGE = "message";

	/* IResponseParser */

	public void parseMetadata(final ResponseResult result,
			final JSONObject json) {
		/* Null check */
		if (result == null) {
			throw new IllegalArgumentException();
		}

		if (json == null) {
			throw new IllegalArgumentException();
		}

		/* Search for error status */
		JSONObject status = json.optJSONObject(FIELD_STATUS);

		/* Error status found */
		if (status != null) {
			/* Retrieves message and code */
			String errorMessage = status.optString(FIELD_MESSAGE);
			// optInt gives 0 when the status has no numeric value.
			int code = status.optInt(FIELD_VALUE);

			/* Initialize result in error */
			result.initWithError(code, errorMessage, null, null);
			// Returning here keeps an error response from also being passed on as response data.
			return;
		}

		/* Success result */
		result.initWithResponseData(json);
	}
}
