package com.calvavik.ui.wrappers;

import android.view.View;

/**
 * The three visibility states of a wrapped view, mapped to the View constants.
 */
public enum Visibility {
	VISIBLE(View.VISIBLE),
	INVISIBLE(View.INVISIBLE),
	GONE(View.GONE);

	private final int viewVisibility;

	Visibility(int viewVisibility) {
		this.viewVisibility = viewVisibility;
	}

	public int toViewVisibility() {
		return viewVisibility;
	}
}
