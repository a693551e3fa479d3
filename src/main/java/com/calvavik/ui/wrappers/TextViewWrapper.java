/*
 * Exposes the wrapped view as a TextView and sets its text; the edit text and button wrappers
 * build on it.
 */
package com.calvavik.ui.wrappers;

import android.widget.TextView;

/**
 * Holds a text view (a label).
 */
public class TextViewWrapper extends ViewWrapper {

	public TextViewWrapper(TextView textView) {
		super(textView);
	}

	public TextView getTextView() {
		return (TextView) getView();
	}

	public void setText(String text) {
		getTextView().setText(text);
	}
}
