package com.ralnevel.ui.screens.cashback;

import app.core.ui.mvp.BaseView;

/**
 * Receives the deep link that CashbackPresenter builds once its data is ready.
 */
public interface CashbackView extends BaseView {

    /**
     * Loads the given url.
     */
    void loadUrl(String url);
}
