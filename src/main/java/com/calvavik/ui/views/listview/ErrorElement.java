package com.calvavik.ui.views.listview;

import androidx.annotation.NonNull;

import com.calvavik.ui.wrappers.DrawableWrapper;
import com.calvavik.ui.wrappers.ResourceStringWrapper;

/**
 * A row of a list telling of an error: its text and its picture.
 */
public class ErrorElement {

	@NonNull
	public final ResourceStringWrapper title;
	@NonNull
	public final DrawableWrapper view;

	public ErrorElement(@NonNull ResourceStringWrapper title, @NonNull DrawableWrapper view) {
		this.title = title;
		this.view = view;
	}
}
