package com.calvavik.api.v2.main.general.methodreturn;

/**
 * A return read from the JSON answer: the value under keyName in the response data, or, when a
 * name is given, the value under name inside that object. Its type is a model class, a model
 * array class, int, boolean or String.
 */
public class RMNMethodReturnJSON implements RMNMethodReturnType {

	private final boolean mandatory;
	private final String keyName;
	private final Class type;
	private final String name;

	public RMNMethodReturnJSON(boolean mandatory, String keyName, Class type) {
		this(mandatory, keyName, type, null);
	}

	public RMNMethodReturnJSON(boolean mandatory, String keyName, Class type, String name) {
		if (keyName == null || type == null) {
			throw new IllegalArgumentException();
		}
		this.mandatory = mandatory;
		this.keyName = keyName;
		this.type = type;
		this.name = name;
	}

	@Override
	public boolean isMandatory() {
		return mandatory;
	}

	public String getKeyName() {
		return keyName;
	}

	@Override
	public Class getType() {
		return type;
	}

	/** May be null. */
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return keyName + (name == null ? "" : "." + name);
	}
}
