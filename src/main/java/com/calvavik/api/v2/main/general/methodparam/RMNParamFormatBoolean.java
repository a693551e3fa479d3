/*
 * Turns Boolean values and their text forms into "1" or "0" and rejects anything else.
 */
package com.calvavik.api.v2.main.general.methodparam;

/**
 * Booleans as "1" / "0".
 */
public class RMNParamFormatBoolean extends RMNParamFormat {

	@Override
	public String format(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof Boolean) {
			return ((Boolean) value) ? "1" : "0";
		}
		// Text is trimmed and matched ignoring case: " TRUE " gives "1", an Integer 0 gives "0",
		// and "yes" throws.
		String text = value.toString().trim();
		if (text.equals("1") || text.equalsIgnoreCase("true")) {
			return "1";
		}
		if (text.equals("0") || text.equalsIgnoreCase("false")) {
			return "0";
		}
		throw new IllegalArgumentException("Not a boolean: " + value);
	}

	@Override
	public Class getParamType() {
		return boolean.class;
	}
}
