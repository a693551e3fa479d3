/*
 * Keeps a plurals resource id and picks the form for a quantity on demand.
 */
package com.calvavik.ui.wrappers;

import androidx.annotation.PluralsRes;

import com.calvavik.iosadapters.android.content.ContextContainer;

/**
 * Holds a plurals resource, read for a quantity when needed.
 */
public class QuantityStringWrapper {

	@PluralsRes
	private final int resId;

	public QuantityStringWrapper(@PluralsRes int resId) {
		this.resId = resId;
	}

	public String getQuantityString(ContextContainer contextContainer, int quantity, Object... args) {
		// The quantity picks the form and args fill its placeholders, so a count is often passed
		// twice.
		return contextContainer.getApplicationContext().getResources().getQuantityString(resId, quantity, args);
	}
}
