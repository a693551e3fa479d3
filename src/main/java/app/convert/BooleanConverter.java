/*
 * Converts a primitive or boxed boolean into a parameter string, and rejects null or any other
 * type with IllegalArgumentException.
 */
package app.convert;

import analytics.tracking.params.ParamConverter;

public class BooleanConverter implements ParamConverter {
	@Override
	public boolean accepts(Class<?> clazz) {
		if (clazz == null) {
			throw new IllegalArgumentException();
		}

		if (clazz.equals(Boolean.TYPE)) {
			return true;
		}

		if (clazz.equals(Boolean.class)) {
			return true;
		}

		return false;
	}

	@Override
	public String convert(Object object) {
		if (object == null) {
			throw new IllegalArgumentException();
		}

		if (!accepts(object.getClass())) {
			throw new IllegalArgumentException();
		}

		// The cast unboxes the Boolean, so true yields "1" and false yields "0".
		return ((boolean) object) ? "1" : "0";
	}
}
