package com.calvavik.api.v2.main.model;

import com.calvavik.api.v2.main.json.IJsonCacheableModel;
import com.calvavik.api.v2.main.json.IJsonNetworkParsable;

import org.json.JSONObject;

/**
 * Base of the models: read from the network, stored in the cache under their identifier. Two
 * models are equal when they are of the same class with the same identifier.
 */
public abstract class AbstractModel implements IJsonCacheableModel, IJsonNetworkParsable {

	private transient ModelReference<AbstractModel> modelReference;

	@Override
	public abstract Object getIdentifier();

	@Override
	public abstract boolean isModelValidAfterParsing();

	@Override
	public abstract String serializeToCacheData();

	@Override
	public abstract void unserializeFromCacheData(String data) throws Exception;

	@Override
	public abstract void unserializeFromNetworkData(JSONObject data) throws Exception;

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
