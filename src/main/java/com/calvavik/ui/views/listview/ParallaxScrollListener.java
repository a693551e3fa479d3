package com.calvavik.ui.views.listview;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Moves a background picture with the list, at a fraction of the list's scroll.
 */
public class ParallaxScrollListener extends RecyclerView.OnScrollListener {

	@NonNull
	private final ImageView imageView;
	private final float ratio;
	private int scrolled;

	public ParallaxScrollListener(@NonNull ImageView imageView, float ratio) {
		this.imageView = imageView;
		this.ratio = ratio;
	}

	@Override
	public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
		scrolled += dy;
		imageView.setTranslationY(-scrolled * ratio);
	}
}
