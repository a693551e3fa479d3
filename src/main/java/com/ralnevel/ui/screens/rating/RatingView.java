package com.ralnevel.ui.screens.rating;

import app.core.ui.mvp.ItemListAdapter;

/**
 * Callbacks from RatingPresenter after each prompt button has been handled.
 */
public interface RatingView extends ItemListAdapter {

	void onRate();

	void onDismiss();

	void onNoThanks();

	void onFeedback();
}
