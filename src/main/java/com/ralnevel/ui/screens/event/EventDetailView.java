package com.ralnevel.ui.screens.event;

import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.ralnevel.model.MRAppEvent;

import app.core.ui.mvp.BaseView;

public interface EventDetailView extends BaseView {
    void showCoupon(BaseCoupon coupon);

    void showDetails(MRAppEvent event);

    void showExpired(MRAppEvent event);

    /**
     * The event has loaded, with or without a URL: the menu reads isBannerVisible again.
     */
    void refreshMenu();

    /**
     * id is the value of MRAppEvent.getEventId.
     */
    void showBanner(String pictureUrl, Object id);

    /**
     * Used as the height of the list spacer under the banner.
     */
    float getBannerHeight();
}
