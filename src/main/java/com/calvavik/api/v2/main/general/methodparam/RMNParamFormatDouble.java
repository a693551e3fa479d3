/*
 * Formats numbers and numeric text as plain decimals, and rejects NaN, infinities and other types.
 */
package com.calvavik.api.v2.main.general.methodparam;

import java.math.BigDecimal;

/**
 * Doubles in plain decimal (no exponent).
 */
public class RMNParamFormatDouble extends RMNParamFormat {

	@Override
	public String format(Object value) {
		if (value == null) {
			return null;
		}
		double number;
		if (value instanceof Number) {
			number = ((Number) value).doubleValue();
		} else if (value instanceof String) {
			try {
				// Text is trimmed first, so " 3.5 " reads as 3.5.
				number = Double.parseDouble(((String) value).trim());
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("Not a number: " + value);
			}
		} else {
			throw new IllegalArgumentException("Not a number: " + value);
		}
		if (Double.isNaN(number) || Double.isInfinite(number)) {
			throw new IllegalArgumentException("Not a finite number: " + value);
		}
		// BigDecimal.valueOf starts from the double's shortest text, and stripping zeros drops
		// padding: 100.0 gives "100", 2.50 gives "2.5", and 1.0E10 gives "10000000000".
		return BigDecimal.valueOf(number).stripTrailingZeros().toPlainString();
	}

	@Override
	public Class getParamType() {
		return double.class;
	}
}
