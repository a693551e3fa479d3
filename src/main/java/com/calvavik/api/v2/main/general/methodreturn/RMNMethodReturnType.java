package com.calvavik.api.v2.main.general.methodreturn;

/**
 * One thing a method returns.
 */
public interface RMNMethodReturnType {

	/** True when a successful answer must hold this return. */
	boolean isMandatory();

	Class getType();
}
