package com.calvavik.api.v2.common.model;

import com.calvavik.api.v2.main.json.ParsingManagerJson;
import com.calvavik.api.v2.main.json.ParsingMode;
import com.calvavik.api.v2.main.model.AbstractModel;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * A category of offers: the tags it groups.
 */
public class CloudCategory extends AbstractModel {

	private int id_category;
	private String name;
	private String image;
	private String icon;
	private Set<String> tags_ids;

	public int getCategoryId() {
		return id_category;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getIcon() {
		return icon;
	}

	/** Never null. */
	public Set<String> getTagsIds() {
		return (tags_ids == null ? new HashSet<String>() : new HashSet<String>(tags_ids));
	}

	@Override
	public Object getIdentifier() {
		return id_category;
	}

	@Override
	public boolean isModelValidAfterParsing() {
		return id_category > 0;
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
