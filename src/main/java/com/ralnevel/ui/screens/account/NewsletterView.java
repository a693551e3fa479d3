package com.ralnevel.ui.screens.account;

import androidx.annotation.Nullable;

import app.core.ui.mvp.BaseView;

import com.calvavik.api.v2.ralnevel.model.User;

/**
 * setLoading(true) is also called when the newsletter state could not be read or no user was
 * returned.
 */
public interface NewsletterView extends BaseView {

    void hideProgress();

    void setLoading(boolean loading);

    /**
     * @param user null means that the info about the account is not fetched yet
     * @param connectedToAccount true if the user is connected to the account service
     * @param socialLinkedAccount true if user has an active access token for a social service
     */
    void showAccountState(
            @Nullable User user, boolean connectedToAccount, boolean socialLinkedAccount);

    void showError(String message);
}
