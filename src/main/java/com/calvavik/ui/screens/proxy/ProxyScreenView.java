/*
 * Callbacks a proxy screen presenter uses to report request timing and errors.
 */
package com.calvavik.ui.screens.proxy;

import app.core.ui.mvp.BaseView;

public interface ProxyScreenView extends BaseView
{
    void onRequestComplete();

    void onDelayElapsed();

    void showError(boolean termsChanged);
}
