/*
 * Holds a tag parsed from the cloud API, identified by its positive id, with a name and a type.
 */
package com.calvavik.api.v2.common.model;

import com.calvavik.api.v2.common.model.submodel.CloudTagType;
import com.calvavik.api.v2.main.model.AbstractModel;

/**
 * A tag of offers and merchants (a category or a brand).
 */
public class CloudTag extends AbstractModel {

	private int id_tag;
	private String name;
	private CloudTagType type;

	public int getTagId() {
		return id_tag;
	}

	public String getName() {
		return name;
	}

	public CloudTagType getType() {
		return type;
	}

	@Override
	public Object getIdentifier() {
		return id_tag;
	}

	@Override
	public boolean isModelValidAfterParsing() {
		// Tags with an id of 0 or less are rejected after parsing.
		return id_tag > 0;
	}
}
