/*
 * Flattens a string, or a list of strings that may be nested, into one comma-joined string. It
 * recurses into each element, so any element that is neither a string nor a list throws
 * IllegalArgumentException.
 */
package app.convert;

import analytics.tracking.params.ParamConverter;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ListValueConverter implements ParamConverter {

	@Override
	public boolean accepts(Class<?> clazz) {
		if (clazz == null) {
			throw new IllegalArgumentException();
		}

		if (List.class.isAssignableFrom(clazz)) {
			return true;
		}

		return false;
	}

	@Override
	public String convert(Object object) {
		if (object == null) {
			throw new IllegalArgumentException();
		}

		if (isStringType(object.getClass())) {
			return (String) object;
		} else if (accepts(object.getClass())) {
			List<String> values = new ArrayList<>();
			for (Object value : (List<?>) object) {
				// Recursion flattens nested lists, so ["a", ["b", "c"]] becomes "a,b,c", and an
				// empty list gives an empty string.
				values.add(convert(value));
			}
			return TextUtils.join(",", values);
		} else {
			throw new IllegalArgumentException();
		}
	}

	public boolean isStringType(Class<?> clazz) {
		if (clazz == null) {
			throw new IllegalArgumentException();
		}

		if (clazz.equals(String.class)) {
			return true;
		}

		return false;
	}
}
