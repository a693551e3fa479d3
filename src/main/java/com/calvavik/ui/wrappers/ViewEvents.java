package com.calvavik.ui.wrappers;

/**
 * A source of view events: its listeners are told each time it changes (a button: when tapped).
 */
public interface ViewEvents {

	interface Listener {
		void onChanged(ViewEvents sender);
	}

	void addListener(Listener listener);
}
