/*
 * View contract the presenter drives: opening a coupon, enabling the edit control and switching
 * edit mode.
 */
package com.ralnevel.favorites.ui;

import com.calvavik.api.v2.common.model.BaseCoupon;

import app.core.ui.mvp.BaseView;

public interface PinnedCouponsView extends BaseView {
    void openCoupon(BaseCoupon coupon);

    void setEditEnabled(boolean enabled);

    void setEditMode(boolean enabled);
}
