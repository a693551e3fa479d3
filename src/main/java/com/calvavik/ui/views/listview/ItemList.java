/*
 * Append-only list of non-null items; add rejects null, and getItems returns a new ArrayList, so
 * callers can't change the stored list.
 */
package com.calvavik.ui.views.listview;

import java.util.ArrayList;
import java.util.List;

public class ItemList {

	private List<Object> items;
	
	public ItemList() {
		
		this.items = new ArrayList<>();
	}
	
	public void add(Object o) {
		
		if (o == null) {
			throw new IllegalArgumentException();
		}
		
		this.items.add(o);
	}
	
	public List<Object> getItems() {
		
		return new ArrayList<>(this.items);
	}
	
	public int size() {
		
		return this.items.size();
	}
}
