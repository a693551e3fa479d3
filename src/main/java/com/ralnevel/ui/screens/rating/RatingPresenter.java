/*
 * Runs the rating prompt. The constructor stores the button and panel wrappers. initialize sets
 * the starting visibility and registers this presenter as the click listener on all of them.
 * onClick finds the clicked wrapper by reference, records the choice through RatingHelper where
 * one applies, swaps panels after a rating and forwards each handled click to the RatingView.
 * Clicks only arrive once initialize has run.
 */
package com.ralnevel.ui.screens.rating;

import androidx.annotation.NonNull;

import app.core.ui.mvp.BasePresenter;
import app.core.ui.mvp.BaseView;

import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.wrappers.ButtonWrapper;
import com.calvavik.ui.wrappers.ResourceStringWrapper;
import com.calvavik.ui.wrappers.ViewWrapper;
import com.calvavik.ui.wrappers.Visibility;
import com.calvavik.utils_common.RatingHelper;

public class RatingPresenter extends BasePresenter implements ViewWrapper.OnClickListener {
    private ViewWrapper rateButton, dismissButton, remindButton, promptPanel, thanksPanel;
    private ButtonWrapper noThanksButton, feedbackButton;
    private boolean canShareFeedback;
    private ResourceStringWrapper shareMessage;

    @NonNull
    private RatingView getRatingView() {
        // The view held by the base presenter must implement RatingView, or this cast throws
        // ClassCastException on the first handled click.
        return (RatingView) view;
    }

    public RatingPresenter(ContextContainer contextContainer, BaseView view, ViewWrapper rate, ViewWrapper dismiss, ViewWrapper remind,
        ButtonWrapper noThanks, ViewWrapper prompt, ViewWrapper thanks, ButtonWrapper feedback, boolean canShareFeedback, ResourceStringWrapper shareMessage) {
        super(view, new Dependencies(contextContainer));
        rateButton = rate;
        dismissButton = dismiss;
        noThanksButton = noThanks;
        remindButton = remind;
        promptPanel = prompt;
        thanksPanel = thanks;
        feedbackButton = feedback;
        this.canShareFeedback = canShareFeedback;
        this.shareMessage = shareMessage;
    }

    /**
     * Nothing to stop here: no work is started outside the click handlers.
     */
    public void pause() {}

    public void initialize() {
        // The thanks panel starts hidden and is only shown after a rating.
        thanksPanel.setVisibility(Visibility.GONE);
        if (canShareFeedback) {
            // the remind button is replaced by a share message on the "no thanks" button
            remindButton.setVisibility(Visibility.GONE);
            noThanksButton.setText(shareMessage.getString(getContext()));
        }
        rateButton.setOnClickListener(this);
        dismissButton.setOnClickListener(this);
        noThanksButton.setOnClickListener(this);
        remindButton.setOnClickListener(this);
        thanksPanel.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
    }

    /**
     * Dispatches the clicks on the rating prompt's buttons.
     */
    @Override
    public void onClick(ViewWrapper view) {
        // Identity comparison, so the clicking wrapper must be the same instance passed to the
        // constructor.
        if (view == rateButton) {
            RatingHelper.rate(getContext());
            // INVISIBLE hides the prompt but keeps its layout space, while the thanks panel takes
            // over.
            promptPanel.setVisibility(Visibility.INVISIBLE);
            thanksPanel.setVisibility(Visibility.VISIBLE);
            getRatingView().onRate();
        } else if (view == dismissButton) {
            RatingHelper.dismiss(getContext());
            getRatingView().onDismiss();
        } else if (view == noThanksButton) {
            // "No thanks" records nothing through RatingHelper; only the view is told.
            getRatingView().onNoThanks();
        } else if (view == remindButton) {
            // Remind stores a later reminder first and then takes the same view callback as "no
            // thanks".
            RatingHelper.remindLater(getContext());
            getRatingView().onNoThanks();
        } else if (view == feedbackButton) {
            getRatingView().onFeedback();
        }
    }

    public void resume() {}

    public void release() {}
}
