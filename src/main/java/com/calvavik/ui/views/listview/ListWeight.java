package com.calvavik.ui.views.listview;

/**
 * An item's weight within a list view.
 */
public class ListWeight {
	
	/*
	 * A float greater than zero
	 */
	public final float weight;
	
	public ListWeight(float weight) {
		// Zero and negative weights throw. NaN passes this check because the comparison is false.
		if (weight <= 0.0f) {
			throw new IllegalArgumentException();
		}
		this.weight = weight;
	}
}
