/*
 * Defines the callback a presenter uses to display one chosen merchant.
 */
package com.ralnevel.ui.screens.search;

import app.core.ui.mvp.BaseView;

import com.calvavik.api.v2.common.model.BaseMerchant;

public interface MerchantDetailView extends BaseView {

    void showMerchant(BaseMerchant merchant);

}
