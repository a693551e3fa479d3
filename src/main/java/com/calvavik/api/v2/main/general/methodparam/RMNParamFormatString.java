/*
 * Sends any value as its toString, and does not send a null value at all.
 */
package com.calvavik.api.v2.main.general.methodparam;

public class RMNParamFormatString extends RMNParamFormat {

	@Override
	public String format(Object value) {
		return (value == null ? null : value.toString());
	}

	@Override
	public Class getParamType() {
		return String.class;
	}
}
