/*
 * Display contract that PersonalInfoPresenter casts its view to: progress, errors, focus changes,
 * and a callback after the profile update succeeds.
 */
package com.ralnevel.ui.screens.account;

import com.calvavik.ui.wrappers.EditTextWrapper;

import app.core.ui.mvp.BaseView;

public interface PersonalInfoView extends BaseView {

    void onProfileSaved();

    void onFieldFocusChanged(EditTextWrapper focusedField);

    void showError(String errorMessage);

    /**
     * Hide the progress indicator.
     */
    void hideProgress();

    /**
     * Show the progress indicator.
     */
    void showProgress();
}
