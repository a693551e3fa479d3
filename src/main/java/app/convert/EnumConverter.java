/*
 * Limits string conversion to a fixed set of values given at construction. Null, or a value
 * outside the set, is rejected before StringConverter does its usual type check and returns the
 * string.
 */
package app.convert;

import analytics.tracking.params.ParamConverter;

import java.util.HashSet;
import java.util.Set;

public class EnumConverter extends StringConverter implements ParamConverter {
	private Set<String> allowedValues = new HashSet<>();

	public EnumConverter(String[] allowedValues) {
		if (allowedValues == null) {
			throw new IllegalArgumentException();
		}

		for (String allowedValue : allowedValues) {
			if (allowedValue == null) {
				throw new IllegalArgumentException();
			}

			// A repeated entry such as {"a", "a"} makes construction fail instead of being
			// silently merged.
			if (this.allowedValues.contains(allowedValue)) {
				throw new IllegalArgumentException("Duplication of possible value");
			}

			this.allowedValues.add(allowedValue);
		}
	}

	@Override
	public String convert(Object value) {
		if (value == null) {
			throw new IllegalArgumentException();
		}

		if (!allowedValues.contains(value)) {
			throw new IllegalArgumentException("The parameter doesn't exist in enum : " + value);
		}

		return super.convert(value);
	}
}
