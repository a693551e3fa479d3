package com.calvavik.api.v2.common.model;

import java.io.Serializable;

/**
 * A feature shown to the user after an update; it travels in the arguments of the screens that show it.
 */
public class NewFeature implements Serializable {

	private final String title;
	private final String description;
	private final String imageName;

	public NewFeature(String title, String description, String imageName) {
		this.title = title;
		this.description = description;
		this.imageName = imageName;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getImageName() {
		return imageName;
	}
}
