/*
 * Gives the wrapped view back as an ImageView; nothing else is added to the base wrapper.
 */
package com.calvavik.ui.wrappers;

import android.widget.ImageView;

/**
 * Holds an image view.
 */
public class ImageViewWrapper extends ViewWrapper {

	public ImageViewWrapper(ImageView imageView) {
		super(imageView);
	}

	public ImageView getImageView() {
		return (ImageView) getView();
	}
}
