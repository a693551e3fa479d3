/*
 * An add action: besides the base input's parameter values, it carries the objects to store, one
 * per method return, and whether an existing entry is replaced or kept.
 */
package com.calvavik.api.v2.main.cache.cachebundleinput;

import com.calvavik.api.v2.main.cache.ICacheMethodType;
import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnJSON;
import com.calvavik.iosadapters.android.content.ContextContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores objects under the parameter values.
 */
public class CacheBundleInputAdd extends CacheBundleInput {

	public enum AddOption {
		REPLACE_IF_EXISTING,
		IGNORE_IF_EXISTING
	}

	private final AddOption addOption;
	private final Map<RMNMethodReturnJSON, Object> objectsToStore = new HashMap<RMNMethodReturnJSON, Object>();

	public CacheBundleInputAdd(ContextContainer contextContainer, ICacheMethodType methodType, AddOption addOption) {
		super(contextContainer, methodType);
		// A null option falls back to replacing, so getAddOption never returns null.
		this.addOption = (addOption == null ? AddOption.REPLACE_IF_EXISTING : addOption);
	}

	public void addObjectToStore(RMNMethodReturnJSON methodReturn, Object object) {
		objectsToStore.put(methodReturn, object);
	}

	/**
	 * Null when nothing was stored for this return; the accesses shown then skip their write.
	 */
	public Object getObjectToStore(RMNMethodReturnJSON methodReturn) {
		return objectsToStore.get(methodReturn);
	}

	public AddOption getAddOption() {
		return addOption;
	}
}
