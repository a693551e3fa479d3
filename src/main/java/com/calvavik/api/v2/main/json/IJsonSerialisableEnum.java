package com.calvavik.api.v2.main.json;

/**
 * An enum written in JSON as its own value rather than its name.
 */
public interface IJsonSerialisableEnum {

	Object getJSONValue();
}
