package com.calvavik.ui.views.listview;

import androidx.annotation.NonNull;

/**
 * For referencing an entry in a list's data.
 * Equality and hash code are those of the instance
 * (i.e. normal object behavior) for fast and easy comparisons.
 */
public class ItemKey {
	
	/**
	 * Two keys holding the same string are still unequal, because equality is by instance.
	 */
	@NonNull public final String key;
	
	public ItemKey(@NonNull String key) {
		this.key = key;
	}
}
