/*
 * View contract for merchant lists; the screen forwards merchant taps here.
 */
package com.calvavik.ui.screens.merchantlist;

import com.calvavik.api.v2.common.model.BaseMerchant;

import app.core.ui.mvp.BaseView;

public interface MerchantListView extends BaseView {

	void onMerchantClicked(BaseMerchant merchant);
}
