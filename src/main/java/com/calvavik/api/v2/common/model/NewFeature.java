package com.calvavik.api.v2.common.model;

/**
 * A feature shown to the user after an update.
 */
public class NewFeature {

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
