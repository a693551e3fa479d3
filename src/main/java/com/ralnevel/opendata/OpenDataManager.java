/*
 * Tracker that turns offers into outbound coupon links carrying the client id and, when present,
 * the open data from the base tracker, recording page clicks and offer names along the way. It
 * also keeps the tracked user id in the preference store so onRestore can apply it again to user
 * tracking.
 */
package com.ralnevel.opendata;

import android.text.TextUtils;

import com.calvavik.api.v2.cloud.general.CloudUtil;
import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.main.model.AbstractModel;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.utils_common.ErrorLogger;
import com.calvavik.utils_common.PreferenceStore;
import com.calvavik.utils_common.UrlUtils;

import app.core.analytics.tracking.BaseTracker;
import app.core.analytics.tracking.TrackingEvent;
import app.core.analytics.tracking.UserTracking;

import java.util.HashMap;
import java.util.Map;

public class OpenDataManager extends BaseTracker {
    public OpenDataManager(ContextContainer container) {
        super(container);
    }

    /**
     * Tracks the page by its simple class name when a class is given, then returns the open data;
     * a tracking failure is logged and does not stop the return.
     */
    public String getPageOpenData(Class pageType) {
        if (pageType != null) {
            try {
                track(TrackingEvent.CLICK_PAGE, pageType.getSimpleName());
            } catch (Exception e) {
                ErrorLogger.logException(OpenDataManager.class, e);
            }
        }

        return getOpenData();
    }

    private String buildOpenDataUrl(String pageType, String url) {
        if (!TextUtils.isEmpty(pageType)) {
            try {
                track(TrackingEvent.CLICK_PAGE, pageType);
            } catch (Exception e) {
                ErrorLogger.logException(OpenDataManager.class, e);
            }
        }

        // The client id is always sent; the open data only when there is some
        Map<String, String> params = new HashMap<>();
        params.put("client_id", CloudUtil.getAliasMRClientId());

        // Without open data the parameter is left out entirely rather than sent empty, so the link
        // then gains only client_id.
        String opendata = getOpenData();
        if (opendata != null) {
            params.put("opendata", opendata);
        }
        return UrlUtils.appendQueryParameters(url, params);
    }

    private String buildCouponUrl(String pageType, BaseCoupon coupon) {
        return buildOpenDataUrl(pageType, "https://www.couponsite.example/out/coupon/" + coupon.getCouponId() + "/");
    }

    private String buildCouponStoreUrl(String pageType, BaseCoupon coupon) {
        return buildOpenDataUrl(pageType, "https://www.couponsite.example/out/coupon-store/" + coupon.getCouponId() + "/");
    }

    /**
     * A null or empty id removes the stored id and clears it from user tracking; any other id is
     * stored and set.
     */
    public static void setUserId(ContextContainer container, String userId) {
        if (TextUtils.isEmpty(userId)) {
            PreferenceStore.of(container).remove("MROpenDataManager_user_id");
            UserTracking.clear(TrackingEvent.USER_ID);
        } else {
            PreferenceStore.of(container).putString("MROpenDataManager_user_id", userId);
            UserTracking.set(TrackingEvent.USER_ID, userId);
        }
    }

    @Override
    protected void onRestore() {
        // Only a stored id is re-applied; with none, user tracking is left as it is.
        String userID = PreferenceStore.of(getContext()).getString("MROpenDataManager_user_id", null);
        if (userID != null) {
            UserTracking.set(TrackingEvent.USER_ID, userID);
        }
    }

    /**
     * A null offer returns null. An in-store coupon gets the store link even if it is also online;
     * anything else, including a coupon that is neither, throws UnsupportedOperationException.
     */
    public String buildOfferUrl(String pageType, AbstractModel offer) {
        if (offer == null) return null;
        if (offer instanceof BaseCoupon) {
            BaseCoupon coupon = (BaseCoupon) offer;
            String title = coupon.getTitle();
            if (!TextUtils.isEmpty(title)) {
                track(TrackingEvent.OFFER_NAME, title);
            }

            if (coupon.isInstore()) {
                return buildCouponStoreUrl(pageType, coupon);
            } else if (coupon.isOnline()) {
                return buildCouponUrl(pageType, coupon);
            }
        }

        throw new UnsupportedOperationException();
    }
}
