package com.calvavik.ui.wrappers;

import android.view.View;

/**
 * Holds a view behind a view-agnostic API: visibility and clicks.
 */
public class ViewWrapper {

	/** Told when the wrapped view is clicked. */
	public interface OnClickListener {
		void onClick(ViewWrapper view);
	}

	/** Told when the wrapped content is ready to be used (a button: when the user taps it). */
	public interface OnReadyListener {
		void onReady(ViewWrapper wrapper);
	}

	private final View view;

	public ViewWrapper(View view) {
		this.view = view;
	}

	public View getView() {
		return view;
	}

	public void setVisibility(Visibility visibility) {
		view.setVisibility(visibility.toViewVisibility());
	}

	public void setEnabled(boolean enabled) {
		view.setEnabled(enabled);
	}

	public void setOnClickListener(final OnClickListener listener) {
		if (listener == null) {
			view.setOnClickListener(null);
		} else {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(ViewWrapper.this);
				}
			});
		}
	}
}
