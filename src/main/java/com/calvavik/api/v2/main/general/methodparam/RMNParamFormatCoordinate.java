/*
 * Formats a value as a double, then rejects anything larger than 180 in size, such as 181.5 or
 * -200.
 */
package com.calvavik.api.v2.main.general.methodparam;

/**
 * A latitude or longitude in degrees.
 */
public class RMNParamFormatCoordinate extends RMNParamFormatDouble {

	@Override
	public String format(Object value) {
		String formatted = super.format(value);
		if (formatted != null && Math.abs(Double.parseDouble(formatted)) > 180) {
			throw new IllegalArgumentException("Not a coordinate: " + value);
		}
		return formatted;
	}
}
