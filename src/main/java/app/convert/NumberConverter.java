/*
 * Converts an Integer, Float or Double to a string by first widening it to Double. As a result,
 * every accepted number is rendered with Double.toString.
 */
package app.convert;

import analytics.tracking.params.ParamConverter;

public class NumberConverter implements ParamConverter {
	@Override
	public boolean accepts(Class<?> clazz) {
		if (clazz == null) {
			throw new IllegalArgumentException();
		}

		if (clazz.equals(Integer.TYPE)) {
			return true;
		}

		if (clazz.equals(Integer.class)) {
			return true;
		}

		if (clazz.equals(Float.TYPE)) {
			return true;
		}

		if (clazz.equals(Float.class)) {
			return true;
		}

		if (clazz.equals(Double.TYPE)) {
			return true;
		}

		if (clazz.equals(Double.class)) {
			return true;
		}

		return false;
	}

	@Override
	public String convert(Object object) {
		if (object == null) {
			throw new IllegalArgumentException();
		}

		Class<?> clazz = object.getClass();

		if (!accepts(clazz)) {
			throw new IllegalArgumentException();
		}

		Double d;

		if (clazz.equals(Integer.TYPE) || clazz.equals(Integer.class)) {
			// Widening gives an integer a fraction part, so 5 becomes "5.0".
			d = Double.valueOf((int) object);
		} else if (clazz.equals(Float.TYPE) || clazz.equals(Float.class)) {
			// A float widens to its exact binary value, so 0.1f renders as "0.10000000149011612"
			// rather than "0.1".
			d = Double.valueOf((float) object);
		} else {
			d = (Double) object;
		}

		return d.toString();
	}
}
