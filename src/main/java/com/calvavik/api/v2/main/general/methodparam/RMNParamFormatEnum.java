/*
 * Accepts only the texts given at construction, first mapping IJsonSerialisableEnum values to
 * their JSON value.
 */
package com.calvavik.api.v2.main.general.methodparam;

import com.calvavik.api.v2.main.json.IJsonSerialisableEnum;

import java.util.Arrays;
import java.util.List;

/**
 * One of a fixed set of texts.
 */
public class RMNParamFormatEnum extends RMNParamFormat {

	private final List<String> values;

	public RMNParamFormatEnum(String... values) {
		this.values = Arrays.asList(values);
	}

	@Override
	public String format(Object value) {
		if (value == null) {
			return null;
		}
		Object text = (value instanceof IJsonSerialisableEnum ? ((IJsonSerialisableEnum) value).getJSONValue() : value);
		// The match is exact and case-sensitive, so with values "asc" and "desc", "ASC" throws.
		if (!values.contains(String.valueOf(text))) {
			throw new IllegalArgumentException("Value " + value + " is not one of " + values);
		}
		return String.valueOf(text);
	}

	@Override
	public Class getParamType() {
		return String.class;
	}
}
