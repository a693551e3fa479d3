/*
 * Display contract that PasswordChangePresenter drives: progress, field and general errors, focus
 * changes, and the success callback after the password is changed.
 */
package com.ralnevel.ui.screens.account;

import com.calvavik.ui.wrappers.EditTextWrapper;

import app.core.ui.mvp.BaseView;

public interface PasswordChangeView extends BaseView {
    void onPasswordChanged();

    void onFieldFocusChanged(EditTextWrapper focusedField);

    void showError(String errorMessage);

    void hideProgress();

    void showProgress();

    void showFieldError(EditTextWrapper field, String message);
}
