package com.calvavik.api.v2.main.general.methodparam;

/**
 * One parameter of a method: its wire key, whether a call must carry it and the format of its
 * value. Parameters are compared by identity.
 */
public class RMNMethodParam {

	private final boolean required;
	private final String key;
	private final RMNParamFormat format;

	public RMNMethodParam(boolean required, String key, RMNParamFormat format) {
		if (key == null || format == null) {
			throw new IllegalArgumentException();
		}
		this.required = required;
		this.key = key;
		this.format = format;
	}

	public boolean isRequired() {
		return required;
	}

	public String getKey() {
		return key;
	}

	public RMNParamFormat getFormat() {
		return format;
	}

	/** The Java type of the parameter's values (int for ids). */
	public Class getParamType() {
		return format.getParamType();
	}

	@Override
	public String toString() {
		return key;
	}
}
