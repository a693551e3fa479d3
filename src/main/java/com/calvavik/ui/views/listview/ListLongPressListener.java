/*
 * Adds long-press handling for collapsible lists, passing the item and its header.
 */
package com.calvavik.ui.views.listview;

import app.core.ui.screen.list.CollapsibleListViewController;

public interface ListLongPressListener extends ListListener {

	boolean onItemLongPressed(CollapsibleListViewController lvc, Object item, Object header);
}
