/*
 * Carries a campaign's id, name, medium and source. It can be read either from a network JSON
 * object or from a cached JSON string. Both paths hand the object to the same shared parser and
 * differ only in the parsing mode.
 */
package com.calvavik.api.v2.common.model.submodel;

import com.calvavik.api.v2.main.json.IJsonCacheSerialisable;
import com.calvavik.api.v2.main.json.IJsonNetworkParsable;
import com.calvavik.api.v2.main.json.ParsingManagerJson;
import com.calvavik.api.v2.main.json.ParsingMode;

import org.json.JSONObject;

/**
 * The tracking parameters of a campaign.
 */
public class CampaignTrackingParameters implements IJsonNetworkParsable, IJsonCacheSerialisable {

	private int campaign_id;
	private String campaign_name;
	private String medium;
	private String source;

	public int getCampaignId() {
		return campaign_id;
	}

	public String getCampaignName() {
		return campaign_name;
	}

	public String getMedium() {
		return medium;
	}

	public String getSource() {
		return source;
	}

	@Override
	public boolean isModelValidAfterParsing() {
		// No field is required: every parse is accepted, so absent values keep their defaults of 0
		// or null.
		return true;
	}

	@Override
	public void unserializeFromCacheData(String data) throws Exception {
		// The cached form is a JSON string, so it is wrapped in a JSONObject first; malformed text
		// makes that constructor throw before any parsing.
		ParsingManagerJson.unserializeObject(ParsingMode.CACHE, new JSONObject(data), this);
	}

	@Override
	public void unserializeFromNetworkData(JSONObject data) throws Exception {
		ParsingManagerJson.unserializeObject(ParsingMode.NETWORK, data, this);
	}
}
