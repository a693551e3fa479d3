package com.calvavik.ui.screens.merchantlist;

import com.calvavik.api.v2.common.model.BaseMerchant;

import app.core.ui.screen.ScreenView;

/**
 * Screen view that is told when the user taps a merchant in the list.
 */
public interface MerchantListView extends ScreenView {

	void onMerchantClicked(BaseMerchant merchant);
}
