/*
 * Declares the screen actions the merchant presenter triggers: error display, navigation to
 * coupons, filters, menus and cashback, login prompts, page tracking, and filter and save
 * indicators.
 */
package com.ralnevel.ui.screens.merchant;

import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.common.model.BaseMerchant;

import app.core.ui.mvp.BaseView;

public interface MerchantView extends BaseView {
    void showLoadError();

    void openCoupon(BaseCoupon coupon);

    void openFilters();

    void showMoreMenu();

    void showLoginPrompt();

    void trackPageView();

    void showMerchant(BaseMerchant merchant);

    void showCashback(int merchantId);

    void setFilterActive(boolean active);

    void setSaveState(boolean saveState);
}
