/*
 * Formats a list parameter as several wire texts rather than one, so format refuses and only
 * formatArray does the work.
 */
package com.calvavik.api.v2.main.general.methodparam;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list of texts (String[] or a collection), sent as repeated "name[]" fields.
 */
public class RMNParamFormatArray extends RMNParamFormat {

	@Override
	public String format(Object value) {
		// Callers check isArray first and call formatArray, as paramsKey does.
		throw new UnsupportedOperationException("Array parameters are sent with formatArray");
	}

	@Override
	public boolean isArray() {
		return true;
	}

	@Override
	public List<String> formatArray(Object value) {
		List<String> result = new ArrayList<String>();
		// A null value yields an empty list rather than an error.
		if (value == null) {
			return result;
		}
		// Null items are skipped, so {"a", null, "b"} gives ["a", "b"]. A primitive array such as
		// int[] is not an Object[] and falls through to the error below.
		if (value instanceof Object[]) {
			for (Object item : (Object[]) value) {
				if (item != null) {
					result.add(item.toString());
				}
			}
		} else if (value instanceof Collection) {
			for (Object item : (Collection<?>) value) {
				if (item != null) {
					result.add(item.toString());
				}
			}
		} else {
			throw new IllegalArgumentException("Not an array: " + value);
		}
		return result;
	}

	@Override
	public Class getParamType() {
		return String[].class;
	}
}
