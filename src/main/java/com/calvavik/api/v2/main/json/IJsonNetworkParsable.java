package com.calvavik.api.v2.main.json;

import org.json.JSONObject;

/**
 * An object filled from the JSON of a network answer.
 */
public interface IJsonNetworkParsable {

	void unserializeFromNetworkData(JSONObject data) throws Exception;

	boolean isModelValidAfterParsing();
}
