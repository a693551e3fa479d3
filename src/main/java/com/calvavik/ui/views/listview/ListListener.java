/*
 * Callbacks from a list controller for ranged refresh, forced refresh, item reset and item
 * selection.
 */
package com.calvavik.ui.views.listview;

import app.core.ui.mvp.list.ListViewController;

public interface ListListener {
	
	void onRefresh(ListViewController listViewController, int offset, int count);
	
	void onItemsReset(ListViewController listViewController);
	
	void onItemSelected(ListViewController listViewController, Object o);

	void onForceRefresh(ListViewController listViewController, int count);
}
