/*
 * Lists the reasons a model can be pinned; each constant is written to JSON as its own string
 * rather than its name.
 */
package com.calvavik.api.v2.common.pinned_object;

import com.calvavik.api.v2.main.json.IJsonSerialisableEnum;

/**
 * Why a model is pinned.
 */
public enum PinnedObjectType implements IJsonSerialisableEnum {
	SAVE_FOR_LATER("save_for_later"),
	REMINDER("reminder");

	private final String jsonValue;

	PinnedObjectType(String jsonValue) {
		this.jsonValue = jsonValue;
	}

	@Override
	public Object getJSONValue() {
		return jsonValue;
	}
}
