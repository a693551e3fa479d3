/*
 * Holds one parsed return value and hands it back cast to whatever type the caller asks for.
 */
package com.calvavik.api.v2.main.general.responseobject;

/**
 * One retrieved return value, read only.
 */
public class RMNResponseObjectImmutable {

	private final Object retrievedObject;

	public RMNResponseObjectImmutable(Object retrievedObject) {
		this.retrievedObject = retrievedObject;
	}

	@SuppressWarnings("unchecked")
	public <T> T getRetrievedObject() {
		// The cast is unchecked, so a wrong type surfaces as a ClassCastException where the caller
		// assigns the result.
		return (T) retrievedObject;
	}
}
