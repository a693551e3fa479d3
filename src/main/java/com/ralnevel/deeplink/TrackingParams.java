/*
 * Deep link parameters held in a Bundle, read as typed ids for events, merchants and coupons.
 */
package com.ralnevel.deeplink;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.deeplink.BundleDeepLinkData;

public class TrackingParams extends BundleDeepLinkData {
    public TrackingParams() {
        super();
    }

    public TrackingParams(@Nullable Bundle bundle) {
        super(bundle);
    }

    @NonNull
    public String getEventId(){
        // A missing event id comes back as an empty string.
        return getString("id_event", "");
    }

    public int getMerchantId() {
        return getInt("id_merchant");
    }

    public int getCouponId() {
        return getInt("id_coupon");
    }

}
