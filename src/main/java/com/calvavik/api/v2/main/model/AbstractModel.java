package com.calvavik.api.v2.main.model;

import com.calvavik.api.v2.main.json.IJsonCacheableModel;
import com.calvavik.api.v2.main.json.IJsonNetworkParsable;
import com.calvavik.api.v2.main.json.ParsingManagerJson;
import com.calvavik.api.v2.main.json.ParsingMode;

import org.json.JSONObject;

/**
 * Base of the models: read from the network, stored in the cache under their identifier. Two
 * models are equal when they are of the same class with the same identifier. By default all the
 * fields are read and written, and a model that is not valid after reading is refused.
 */
public abstract class AbstractModel implements IJsonCacheableModel, IJsonNetworkParsable {

	private transient ModelReference<AbstractModel> modelReference;

	@Override
	public abstract Object getIdentifier();

	@Override
	public abstract boolean isModelValidAfterParsing();

	@Override
	public String serializeToCacheData() {
		JSONObject json = new JSONObject();
		ParsingManagerJson.serializeObject(json, this);
		return json.toString();
	}

	@Override
	public void unserializeFromCacheData(String data) throws Exception {
		ParsingManagerJson.unserializeObject(ParsingMode.CACHE, new JSONObject(data), this);
		checkValidAfterParsing();
	}

	@Override
	public void unserializeFromNetworkData(JSONObject data) throws Exception {
		ParsingManagerJson.unserializeObject(ParsingMode.NETWORK, data, this);
		checkValidAfterParsing();
	}

	protected void checkValidAfterParsing() throws Exception {
		if (!isModelValidAfterParsing()) {
			throw new Exception("Automatic unserializing problem");
		}
	}

	public synchronized ModelReference<? extends AbstractModel> getModelReference() {
		if (modelReference == null) {
			modelReference = new ModelReference<AbstractModel>(this);
		}
		return modelReference;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (object == null || object.getClass() != getClass()) {
			return false;
		}
		Object identifier = getIdentifier();
		return identifier != null && identifier.equals(((AbstractModel) object).getIdentifier());
	}

	@Override
	public int hashCode() {
		Object identifier = getIdentifier();
		return getClass().hashCode() * 31 + (identifier == null ? 0 : identifier.hashCode());
	}
}
