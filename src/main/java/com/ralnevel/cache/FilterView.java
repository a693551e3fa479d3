/*
 * Presenter that receives the set of currently checked filter items.
 */
package com.ralnevel.cache;

import app.core.ui.list.ListPresenter;

import java.util.Set;

public interface FilterView extends ListPresenter {
	void updateSelection(Set<FilterItem> items);
}
