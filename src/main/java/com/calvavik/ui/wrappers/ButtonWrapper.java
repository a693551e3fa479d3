/*
 * Turns each tap on the wrapped button into listener calls in a fixed order: the single click
 * listener, then every ready listener, then every change listener, each list in the order of
 * adding.
 */
package com.calvavik.ui.wrappers;

import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a button. A tap goes to the click listener, then to the ready and change listeners.
 */
public class ButtonWrapper extends TextViewWrapper implements ViewEvents {

	private final List<OnReadyListener> readyListeners = new ArrayList<>();
	private final List<ViewEvents.Listener> listeners = new ArrayList<>();
	private OnClickListener clickListener;

	public ButtonWrapper(Button button) {
		super(button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTapped();
			}
		});
	}

	public Button getButton() {
		return (Button) getView();
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		// Overridden so the button's own click listener, set in the constructor, is never replaced
		// as the base class would do. A second call replaces the first listener.
		this.clickListener = listener;
	}

	public void addOnReadyListener(OnReadyListener listener) {
		readyListeners.add(listener);
	}

	@Override
	public void addListener(ViewEvents.Listener listener) {
		listeners.add(listener);
	}

	private void onTapped() {
		if (clickListener != null) {
			clickListener.onClick(this);
		}
		// Iterating over copies lets a listener add listeners mid-call without a
		// ConcurrentModificationException; new ones hear only later taps.
		for (OnReadyListener listener : new ArrayList<>(readyListeners)) {
			listener.onReady(this);
		}
		for (ViewEvents.Listener listener : new ArrayList<>(listeners)) {
			listener.onChanged(this);
		}
	}
}
