/*
 * Callbacks the offer presenter uses to show a coupon. Binding methods receive the wrappers to
 * fill, with the coupon or logo URL; other methods open screens, show prompts, messages or the
 * code, and refresh content or the bookmark icon.
 */
package com.ralnevel.ui.screens.offer;

import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.ui.views.expandable_textview.ExpandableTextViewWrapper;
import com.calvavik.ui.wrappers.ImageViewWrapper;
import com.calvavik.ui.wrappers.TextViewWrapper;

import app.core.ui.mvp.BaseView;

/**
 * View for offer
 */
public interface OfferView extends BaseView {
    void bindMerchant(ImageViewWrapper aMerchantLogo, TextViewWrapper aMerchantName,
                      String aLogoUrl);
    void bindFields(TextViewWrapper anAuthorLabel,
                    TextViewWrapper aVerifiedLabel, TextViewWrapper anOfferTypeLabel,
                    TextViewWrapper anExclusiveLabel, BaseCoupon aCoupon);
    void bindDescription(ExpandableTextViewWrapper aDescriptionController,
                         BaseCoupon aCoupon);
    /**
     * Receives the merchant id read from the coupon when the merchant logo is tapped.
     */
    void openMerchant(int aMerchantId);
    void showSignIn();
    void showLoginRequired();
    void showUnavailable(String aMessage);
    void showMerchantExtras(BaseCoupon aCoupon);
    void showError();
    void showCode(String aCode, BaseCoupon aCoupon);
    void shareText(String aText);
    void showProgress();
    void refreshBookmarkIcon();
    void showUnsaved(BaseCoupon aCoupon);
    void showSaved(BaseCoupon aCoupon);
    void refreshContent();
    void showErrorMessage(String aMessage);
}
