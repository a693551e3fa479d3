/*
 * Formats whole numbers from the integral boxed types, or from numeric text, as plain decimals.
 */
package com.calvavik.api.v2.main.general.methodparam;

/**
 * Integers in plain decimal.
 */
public class RMNParamFormatInteger extends RMNParamFormat {

	@Override
	public String format(Object value) {
		if (value == null) {
			return null;
		}
		// Floating-point types are not accepted, so a Double 3.0 throws even though it is whole.
		if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
			return String.valueOf(((Number) value).longValue());
		}
		if (value instanceof String) {
			try {
				// Parsing through long normalises the text: " 007" gives "7" and "+7" gives "7".
				return String.valueOf(Long.parseLong(((String) value).trim()));
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("Not an integer: " + value);
			}
		}
		throw new IllegalArgumentException("Not an integer: " + value);
	}

	@Override
	public Class getParamType() {
		return int.class;
	}
}
