package com.calvavik.ui.wrappers;

import android.app.Activity;

import androidx.annotation.Nullable;

/**
 * Holds the screen (activity) a navigation starts from.
 */
public class ScreenWrapper {

	@Nullable
	private final Activity activity;

	public ScreenWrapper(@Nullable Activity activity) {
		this.activity = activity;
	}

	@Nullable
	public Activity getActivity() {
		return activity;
	}
}
