package com.calvavik.api.v2.common.model;

import com.calvavik.api.v2.common.model.submodel.CloudTagType;
import com.calvavik.api.v2.main.json.ParsingManagerJson;
import com.calvavik.api.v2.main.json.ParsingMode;
import com.calvavik.api.v2.main.model.AbstractModel;

import org.json.JSONObject;

/**
 * A tag of offers and merchants (a category or a brand).
 */
public class CloudTag extends AbstractModel {

	private int id_tag;
	private String name;
	private CloudTagType type;

	public int getTagId() {
		return id_tag;
	}

	public String getName() {
		return name;
	}

	public CloudTagType getType() {
		return type;
	}

	@Override
	public Object getIdentifier() {
		return id_tag;
	}

	@Override
	public boolean isModelValidAfterParsing() {
		return id_tag > 0;
	}

	@Override
	public String serializeToCacheData() {
		JSONObject json = new JSONObject();
		ParsingManagerJson.serializeObject(json, this);
		return json.toString();
	}

	@Override
	public void unserializeFromCacheData(String data) throws Exception {
		ParsingManagerJson.unserializeObject(ParsingMode.CACHE, new JSONObject(data), this);
		if (!isModelValidAfterParsing()) {
			throw new Exception("Automatic unserializing problem");
		}
	}

	@Override
	public void unserializeFromNetworkData(JSONObject data) throws Exception {
		ParsingManagerJson.unserializeObject(ParsingMode.NETWORK, data, this);
		if (!isModelValidAfterParsing()) {
			throw new Exception("Automatic unserializing problem");
		}
	}
}
