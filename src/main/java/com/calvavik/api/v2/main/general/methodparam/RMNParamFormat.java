package com.calvavik.api.v2.main.general.methodparam;

import java.util.Collections;
import java.util.List;

/**
 * Turns a parameter value into its wire text. A null result means the parameter is not sent.
 */
public abstract class RMNParamFormat {

	/**
	 * @throws IllegalArgumentException when the value does not fit the format.
	 */
	public abstract String format(Object value);

	public abstract Class getParamType();

	/** True for formats sent as repeated "name[]" fields. */
	public boolean isArray() {
		return false;
	}

	/** The wire values of an array parameter. */
	public List<String> formatArray(Object value) {
		String formatted = format(value);
		return (formatted == null ? Collections.<String>emptyList() : Collections.singletonList(formatted));
	}
}
