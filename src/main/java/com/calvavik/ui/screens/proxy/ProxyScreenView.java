package com.calvavik.ui.screens.proxy;

import app.core.ui.presenter.PresenterView;

/**
 * View side of ProxyScreen, told about the delay, completion and errors.
 */
public interface ProxyScreenView extends PresenterView
{
    void onRequestComplete();

    void onDelayElapsed();

    void showError(boolean horizontal);
}
