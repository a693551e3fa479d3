/*
 * Filter item wrapping a cloud tag with an optional id, labelled by the tag's name.
 */
package com.ralnevel.cache;

import com.calvavik.api.v2.common.model.CloudTag;

public class TagFilterItem extends FilterItem<CloudTag> {
	public TagFilterItem(Integer id, CloudTag tag) {
		super(id, tag);
	}

	@Override
	public String getLabel() {
		return getValue().getName();
	}
}
