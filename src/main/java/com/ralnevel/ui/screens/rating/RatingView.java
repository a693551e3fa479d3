/*
 * Callbacks RatingPresenter calls after handling each prompt button.
 */
package com.ralnevel.ui.screens.rating;

import app.core.ui.mvp.BaseView;

public interface RatingView extends BaseView {

	void onRate();

	void onDismiss();

	void onNoThanks();

	void onFeedback();
}
