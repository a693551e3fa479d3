/*
 * Holds a category parsed from the cloud API: its id, name, images, the tag ids it groups and a
 * weight used for ordering.
 */
package com.calvavik.api.v2.common.model;

import com.calvavik.api.v2.main.model.AbstractModel;

import java.util.HashSet;
import java.util.Set;

/**
 * A category of offers: the tags it groups.
 */
public class CloudCategory extends AbstractModel {

	private int id_category;
	private String name;
	private String image;
	private String icon;
	private Set<String> tags_ids;
	private int weighting;

	public int getCategoryId() {
		return id_category;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getIcon() {
		return icon;
	}

	/** Never null. */
	public Set<String> getTagsIds() {
		// Returns a copy, so changes made by callers don't reach the model's set; an absent set
		// gives a new empty one.
		return (tags_ids == null ? new HashSet<String>() : new HashSet<String>(tags_ids));
	}

	/** The filter screen lists the heaviest categories first. */
	public int getWeighting() {
		return weighting;
	}

	@Override
	public Object getIdentifier() {
		return id_category;
	}

	@Override
	public boolean isModelValidAfterParsing() {
		// A non-positive id fails the check.
		return id_category > 0;
	}
}
