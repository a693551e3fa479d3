package com.calvavik.api.v2.main.cache.cachebundleinput;

import com.calvavik.api.v2.main.cache.ICacheMethodType;
import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.iosadapters.android.content.ContextContainer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One cache action on a cache method, with the parameter values that key its data.
 */
public abstract class CacheBundleInput {

	private final ContextContainer contextContainer;
	private final ICacheMethodType methodType;
	private final Map<RMNMethodParam, Object> paramValues = new LinkedHashMap<RMNMethodParam, Object>();

	protected CacheBundleInput(ContextContainer contextContainer, ICacheMethodType methodType) {
		if (contextContainer == null || methodType == null) {
			throw new IllegalArgumentException();
		}
		this.contextContainer = contextContainer;
		this.methodType = methodType;
	}

	public void addParamValue(RMNMethodParam param, Object value) {
		paramValues.put(param, value);
	}

	/**
	 * The value of the parameter, or of another parameter with the same key (required and optional
	 * forms of a parameter share their key).
	 */
	public Object getParamValue(RMNMethodParam param) {
		Object value = paramValues.get(param);
		if (value != null) {
			return value;
		}
		for (Map.Entry<RMNMethodParam, Object> entry : paramValues.entrySet()) {
			if (entry.getKey().getKey().equals(param.getKey()) && entry.getValue() != null) {
				return entry.getValue();
			}
		}
		return null;
	}

	public Map<RMNMethodParam, Object> getParamValues() {
		return paramValues;
	}

	public ICacheMethodType getMethodType() {
		return methodType;
	}

	public ContextContainer getContextContainer() {
		return contextContainer;
	}
}
