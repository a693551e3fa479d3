/*
 * Keeps a string resource id and reads it on demand. The text is either plain or formatted with
 * arguments, read through the application context or a given one.
 */
package com.calvavik.ui.wrappers;

import android.content.Context;

import androidx.annotation.StringRes;

import com.calvavik.iosadapters.android.content.ContextContainer;

/**
 * Holds a string resource, read when needed.
 */
public class ResourceStringWrapper {

	@StringRes
	private final int resId;

	public ResourceStringWrapper(@StringRes int resId) {
		this.resId = resId;
	}

	@StringRes
	public int getResId() {
		return resId;
	}

	public String getString(ContextContainer contextContainer) {
		return getText(contextContainer.getApplicationContext());
	}

	/**
	 * Reads through the caller's context, whereas getString always goes through the application
	 * context.
	 */
	public String getText(Context context) {
		return context.getString(resId);
	}

	public String format(ContextContainer contextContainer, Object... args) {
		// args fill the resource's format placeholders in order.
		return contextContainer.getApplicationContext().getString(resId, args);
	}
}
