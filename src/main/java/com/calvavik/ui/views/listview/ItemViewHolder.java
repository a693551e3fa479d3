/*
 * Pairs a row's wrapped view with its title string wrapper.
 */
package com.calvavik.ui.views.listview;

import com.calvavik.ui.wrappers.ViewWrapper;
import com.calvavik.ui.wrappers.ResourceStringWrapper;

public class ItemViewHolder {

	public ViewWrapper view;
	
	public ResourceStringWrapper title;
}
