package com.calvavik.api.v2.common.pinned_object;

import com.calvavik.api.v2.main.json.IJsonSerialisableEnum;

/**
 * The kind of model a pin points at.
 */
public enum PinnedObjectModel implements IJsonSerialisableEnum {
	MERCHANT("merchant"),
	COUPON("coupon");

	private final String jsonValue;

	PinnedObjectModel(String jsonValue) {
		this.jsonValue = jsonValue;
	}

	@Override
	public Object getJSONValue() {
		return jsonValue;
	}
}
