/*
 * Exposes a fixed snapshot of items to a pager, by position, through size and get.
 */
package app.core.ui.pager.data;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import app.core.ui.data.wrapper.ItemWrapper;

/**
 * The items of a pager held in a list.
 */
public class ItemList implements ItemWrapper {

	@NonNull
	private final List<?> items;

	public ItemList(@NonNull List<?> items) {
		// Copied, so later changes to the caller's list never reach the pager.
		this.items = new ArrayList<>(items);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public Object get(int position) {
		return items.get(position);
	}
}
