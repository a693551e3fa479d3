/*
 * Maps list descriptions to label strings, with a fallback to the default value passed in when no
 * label is stored.
 */
package com.calvavik.ui.views.listview;

import app.core.ui.mvp.list.ListDescription;

import java.util.HashMap;
import java.util.Map;

public class ItemLabelMap {

	private Map<ListDescription, String> labels;
	
	public ItemLabelMap() {
		
		this.labels = new HashMap<>();
	}
	
	public final String getLabel(ListDescription type, String defaultValue) {
		
		if (type == null) {
			// A null description throws IllegalArgumentException in both methods.
			throw new IllegalArgumentException();
		}
		
		return (!this.labels.containsKey(type)) ? defaultValue : this.labels.get(type);
	}
	
	public final void setLabel(ListDescription type, String value) {
		
		if (type == null) {
			throw new IllegalArgumentException();
		}
		
		// Null or empty text removes the entry, so getLabel then returns the caller's default.
		if (value == null || value.equals("") == true) {
			this.labels.remove(type);
		} else {
			this.labels.put(type, value);
		}
	}
}
