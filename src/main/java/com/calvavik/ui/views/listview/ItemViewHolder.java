package com.calvavik.ui.views.listview;

import com.calvavik.ui.wrappers.ListItemViewWrapper;
import com.calvavik.ui.wrappers.ResourceStringWrapper;

/**
 * Pairs a list row's view wrapper with its title string.
 */
public class ItemViewHolder {

	public ListItemViewWrapper view;
	
	public ResourceStringWrapper title;
}
