/*
 * Wraps a non-null model so other models can point to it; getModelOrNull unwraps a reference that
 * may itself be null.
 */
package com.calvavik.api.v2.main.model;

/**
 * A reference from one model to another one.
 */
public class ModelReference<T> {

	private final T model;

	public ModelReference(T model) {
		if (model == null) {
			throw new IllegalArgumentException();
		}
		this.model = model;
	}

	public T get() {
		return model;
	}

	public static <T> T getModelOrNull(ModelReference<T> reference) {
		return (reference == null ? null : reference.get());
	}
}
