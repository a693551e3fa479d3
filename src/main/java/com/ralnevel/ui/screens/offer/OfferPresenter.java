package com.ralnevel.ui.screens.offer;

import com.calvavik.api.v2.common.model.BaseMerchant;
import com.calvavik.api.v2.common.model.submodel.OfferType;
import com.calvavik.api.v2.common.user.LogoutListener;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.wrappers.Visibility;

import core.common.app.network.errors.ErrorMessageResolver;
import app.core.ui.mvp.BaseView;

public class OfferPresenter extends BaseOfferPresenter {

    private final String giftCardText;
    private final String offerText;

    public OfferPresenter(ContextContainer aContextContainer,
                          BaseView aView, int aCouponId,
                          ErrorMessageResolver anErrorMessages,
                          String anUnavailableMessage,
                          String aSource,
                          String aGiftCardText,
                          String anOfferText,
                          LogoutListener aLogoutListener) {
        super(aContextContainer, aView, aCouponId, anErrorMessages, anUnavailableMessage,
                aSource, aLogoutListener);

        giftCardText = aGiftCardText;
        offerText = anOfferText;
    }

    @Override
    protected void bindOffer() {
        // The base merchantBound guard returns only from super, so the button and subtitle below
        // are set on every call.
        super.bindOffer();

        // Depending on type, specify type
        subtitleLabel.setVisibility(Visibility.GONE);
        OfferType offerType = getCoupon().getOfferType();

        // Gift cards use giftCardText. CODE_PROMO keeps the button's existing text, every other
        // type gets offerText, and only BON_PLAN shows the subtitle.
        if (offerType == OfferType.CARTE_CADEAU) {
            couponButton.setText(giftCardText);
        } else if (offerType != OfferType.CODE_PROMO) {
            couponButton.setText(offerText);
            if (offerType == OfferType.BON_PLAN) {
                subtitleLabel.setVisibility(Visibility.VISIBLE);
            }
        }

        // The button is made visible for every offer type.
        couponButton.setVisibility(Visibility.VISIBLE);
    }

    /**
     * Returns null when there is no coupon or merchant. trackCouponEvent then leaves out the
     * merchant name.
     */
    @Override
    protected String getMerchantName() {
        String merchantName = null;
        if (getCoupon() != null) {
            BaseMerchant merchant = getCoupon().getMerchant();
            if (merchant != null) {
                merchantName = merchant.getName();
            }
        }
        return merchantName;
    }
}
