/*
 * Filter item wrapping a cloud category with no id, labelled by the category's name.
 */
package com.ralnevel.cache;

import com.calvavik.api.v2.common.model.CloudCategory;

public class CategoryFilterItem extends FilterItem<CloudCategory> {
	public CategoryFilterItem(CloudCategory category) {
		super(null, category);
	}

	@Override
	public String getLabel() {
		return getValue().getName();
	}
}
