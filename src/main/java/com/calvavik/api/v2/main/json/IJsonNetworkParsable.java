package com.calvavik.api.v2.main.json;

import org.json.JSONObject;

/**
 * An object filled from the JSON of a network answer.
 */
public interface IJsonNetworkParsable {

	/** By default: every field from its JSON key, then the model must be valid. */
	default void unserializeFromNetworkData(JSONObject data) throws Exception {
		ParsingManagerJson.unserializeObject(ParsingMode.NETWORK, data, this);
		if (!isModelValidAfterParsing()) {
			throw new Exception();
		}
	}

	boolean isModelValidAfterParsing();
}
