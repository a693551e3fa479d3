/*
 * Keeps only a drawable resource id and loads the drawable on each create call, with no caching
 * here.
 */
package com.calvavik.ui.wrappers;

import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.calvavik.iosadapters.android.content.ContextContainer;

/**
 * Holds a drawable resource, created when needed.
 */
public class DrawableWrapper {

	@DrawableRes
	private final int resId;

	public DrawableWrapper(@DrawableRes int resId) {
		this.resId = resId;
	}

	@DrawableRes
	public int getResId() {
		return resId;
	}

	@Nullable
	public Drawable create(ContextContainer contextContainer) {
		// Resolved through the application context, so an activity's theme plays no part in the
		// loaded drawable.
		return ContextCompat.getDrawable(contextContainer.getApplicationContext(), resId);
	}
}
