package com.calvavik.api.v2.main.cache.cachetable;

import com.calvavik.api.v2.main.json.IJsonCacheableModel;
import com.calvavik.api.v2.main.json.ParsingManagerJson;
import com.calvavik.utils_common.ErrorLogger;

import java.util.List;

/**
 * The models of one class, each under its id.
 *
 * @param <K> the id type
 * @param <M> the model class
 */
public class CacheTableIdToModel<K, M> extends BaseCacheTable {

	private final Class<K> idType;
	private final Class<M> modelClass;

	public CacheTableIdToModel(int lifetimeHours, Class<K> idType, Class<M> modelClass) {
		this(lifetimeHours, idType, modelClass, 0);
	}

	/**
	 * @param version a table version above 0 gives the table a name of its own, so that data stored
	 *                in an older form is not read.
	 */
	public CacheTableIdToModel(int lifetimeHours, Class<K> idType, Class<M> modelClass, int version) {
		super("model_" + modelClass.getSimpleName() + (version > 0 ? "_v" + version : ""), lifetimeHours);
		this.idType = idType;
		this.modelClass = modelClass;
	}

	public Class<K> getIdType() {
		return idType;
	}

	public Class<M> getModelClass() {
		return modelClass;
	}

	public void putModel(Object id, IJsonCacheableModel model, boolean replace) throws Exception {
		putValue(String.valueOf(id), model.serializeToCacheData(), replace);
	}

	/** Null when absent, expired or unreadable. */
	public M getModel(Object id) {
		return read(getValue(String.valueOf(id)));
	}

	/** The latest model stored, or null. */
	public M getFirstModel() {
		List<String> values = getAllValues();
		return (values.isEmpty() ? null : read(values.get(0)));
	}

	public void removeModel(Object id) {
		removeValue(String.valueOf(id));
	}

	private M read(String data) {
		if (data == null) {
			return null;
		}
		try {
			M model = ParsingManagerJson.newInstance(modelClass);
			((IJsonCacheableModel) model).unserializeFromCacheData(data);
			return model;
		} catch (Exception e) {
			ErrorLogger.logException(this, e);
			return null;
		}
	}
}
