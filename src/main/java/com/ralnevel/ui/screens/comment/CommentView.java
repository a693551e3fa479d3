package com.ralnevel.ui.screens.comment;

import app.core.ui.mvp.BaseView;

/**
 * showLoading precedes each submission. hideLoading follows every result except a cancelled one.
 */
public interface CommentView extends BaseView {

    /**
     * Shows the given error message on the user interface
     *
     * @param message The error message
     */
    void showError(String message);

    /**
     * Shows confirmation that the comment was successfully submitted
     */
    void showSuccess();

    /**
     * Shows loading indicator
     */
    void showLoading();

    /**
     * Hides loading indicator
     */
    void hideLoading();
}
