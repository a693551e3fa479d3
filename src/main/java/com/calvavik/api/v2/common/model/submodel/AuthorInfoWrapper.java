/*
 * Pairs an author key with that author's data. Both are parsed together from one network JSON
 * object, and the parse fails unless both come out non-null.
 */
package com.calvavik.api.v2.common.model.submodel;

import com.calvavik.api.v2.main.json.IJsonNetworkParsable;
import com.calvavik.api.v2.main.json.ParsingManagerJson;
import com.calvavik.api.v2.main.json.ParsingMode;

import org.json.JSONObject;

/**
 * One entry of an answer's authors_info: an author's key and data.
 */
public class AuthorInfoWrapper implements IJsonNetworkParsable {

	private AuthorInfoKey key;
	private AuthorInfo data;

	public AuthorInfoKey getKey() {
		return key;
	}

	public AuthorInfo getData() {
		return data;
	}

	@Override
	public boolean isModelValidAfterParsing() {
		return key != null && data != null;
	}

	@Override
	public void unserializeFromNetworkData(JSONObject json) throws Exception {
		ParsingManagerJson.unserializeObject(ParsingMode.NETWORK, json, this);
		// Throwing makes the caller's parse of this entry fail, so no wrapper with a null key or
		// null data is handed on.
		if (!isModelValidAfterParsing()) {
			throw new Exception();
		}
	}
}
