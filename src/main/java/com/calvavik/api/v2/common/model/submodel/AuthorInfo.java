/*
 * Holds the id and login of an offer's author, filled from a network JSON object by the shared
 * parser. isModelValidAfterParsing always returns true, so a parse that leaves id_user at 0 or
 * login null is still accepted.
 */
package com.calvavik.api.v2.common.model.submodel;

import com.calvavik.api.v2.main.json.IJsonNetworkParsable;
import com.calvavik.api.v2.main.json.ParsingManagerJson;
import com.calvavik.api.v2.main.json.ParsingMode;

import org.json.JSONObject;

/**
 * The public data of an offer's author.
 */
public class AuthorInfo implements IJsonNetworkParsable {

	private int id_user;
	private String login;

	public int getUserId() {
		return id_user;
	}

	public String getLogin() {
		return login;
	}

	@Override
	public boolean isModelValidAfterParsing() {
		return true;
	}

	@Override
	public void unserializeFromNetworkData(JSONObject data) throws Exception {
		ParsingManagerJson.unserializeObject(ParsingMode.NETWORK, data, this);
	}
}
