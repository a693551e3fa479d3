package com.calvavik.ui.views.listview;

import androidx.annotation.Nullable;

/**
 * Gives the text a list shows for an item.
 */
public interface ItemToLabelMapper {

	@Nullable
	String getLabel(@Nullable Object item);
}
