/*
 * Pairs a section title with its filter items; FilterListBase turns each into a header followed by
 * the items.
 */
package com.ralnevel.cache;

import java.util.List;

public class FilterSection<T> {
	private List<FilterItem<T>> items;
	private String title;

	public FilterSection(String title, List<FilterItem<T>> items) {
		this.title = title;
		this.items = items;
	}

	public List<FilterItem<T>> getItems() {
		return items;
	}

	public String getTitle() {
		return title;
	}
}
