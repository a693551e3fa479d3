/*
 * Passes a String through unchanged, and null or any non-String object throws
 * IllegalArgumentException. EnumConverter extends this class and relies on convert for its final
 * type check.
 */
package app.convert;

import analytics.tracking.params.ParamConverter;

public class StringConverter implements ParamConverter {

	@Override
	public boolean accepts(Class<?> clazz) {
		if (clazz == null) {
			throw new IllegalArgumentException();
		}

		if (clazz.equals(String.class)) {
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

		return (String) object;
	}

}
