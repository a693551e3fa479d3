/*
 * Lists the screen actions the home controller drives: opening coupons, campaigns and categories,
 * the two one-time filter dialogs, and the filter-count badge.
 */
package com.ralnevel.ui.screens.home;

import androidx.annotation.NonNull;

import app.core.ui.mvp.BaseView;

import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.common.model.CloudCategory;
import com.calvavik.api.v2.ralnevel.model.Campaign;

public interface HomeView extends BaseView {
    void showCoupon(@NonNull BaseCoupon coupon);

    void showSignUpPrompt();

    void showCloudCategory(@NonNull CloudCategory cloudCategory);

    void showFiltersSaved();

    void showAppEventCampaign(@NonNull Campaign campaign);

    void setFilterCount(int filterCount);
}
