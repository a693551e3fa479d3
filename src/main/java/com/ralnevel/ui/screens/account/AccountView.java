/*
 * Display contract that AccountPresenter drives: showing or hiding the user section, the avatar,
 * progress and errors, and clearing data on logout.
 */
package com.ralnevel.ui.screens.account;

import androidx.annotation.Nullable;

import com.calvavik.api.v2.ralnevel.model.User;

import app.core.ui.mvp.BaseView;

public interface AccountView extends BaseView {

    void showUser(boolean show, @Nullable User user);

    void showProgress();

    void showError(String errorMessage);

    void clearData();

    void showAvatar(String relativeUrl);

    void hideProgress();
}
