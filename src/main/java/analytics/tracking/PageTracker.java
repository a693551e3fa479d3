/*
 * Sends page-view events for a screen and can attach category, merchant or coupon details to them.
 * The static sendPageView is the single exit point: every other method builds a ParamHelper from
 * the context, puts optional params on it, and ends there. Instance methods use trackingScreenName
 * as the page name and log a warning and send nothing when it is empty. trackPageViewWithUrl
 * appends a suffix to that name, and autoTrack gates only trackAutoPageView.
 */
package analytics.tracking;

import android.text.TextUtils;

import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.common.model.BaseMerchant;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.utils_common.ErrorLogger;

import analytics.tracking.params.ParamHelper;
import analytics.tracking.params.ParamKeys;
import app.events.PageViewEvent;

public class PageTracker {
    /**
     * Base page name for every instance method; if it is null or empty, each method logs a warning
     * and sends nothing.
     */
    public final String trackingScreenName;
    /**
     * Read only by trackAutoPageView; the explicit tracking methods ignore it.
     */
    public final boolean autoTrack;

    public PageTracker(String trackingScreenName, boolean autoTrack) {
        this.trackingScreenName = trackingScreenName;
        this.autoTrack = autoTrack;
    }


    /**
     * Rejects a null context before any helper is built; an empty screen name is not checked here
     * but is dropped by sendPageView.
     */
    public static void trackPageView(ContextContainer context, String screenName) {
        if (context == null) {
            throw new IllegalArgumentException();
        }
        sendPageView(new ParamHelper(context), screenName);

    }

    public static void sendPageView(
            ParamHelper paramHelper, String screenName) {
        // The screen name is checked before the helper, so an empty name with a null helper logs
        // only the screen-name warning.
        if (TextUtils.isEmpty(screenName)) {
            ErrorLogger
                    .warn("WARNING trackPageViewCloud : screenName is null");
            return;
        }
        if (paramHelper == null) {
            ErrorLogger
                    .warn("WARNING trackPageViewCloud : tracking is null");
            return;
        }

        paramHelper.sendEvent(new PageViewEvent(screenName));

    }


    /**
     * Skips the empty-name check of the other instance methods and relies on sendPageView to drop
     * an empty name; a null context still throws.
     */
    public void trackScreenView(ContextContainer context) {
        trackPageView(context, trackingScreenName);
    }

    public void trackPageViewWithCategory(ContextContainer context, int categoryId, String categoryName) {
        if (TextUtils.isEmpty(trackingScreenName)) {
            ErrorLogger.warn("WARNING trackPageViewWithCategory : trackingScreenName is null");
            return;
        }
        ParamHelper tracking = new ParamHelper(context);
        // The id is always sent, as a decimal string, for example 42 becomes "42"; the name is
        // added only when non-empty.
        tracking.putParam(ParamKeys.CATEGORY_ID, String.valueOf(categoryId));
        if (!TextUtils.isEmpty(categoryName)) {
            tracking.putParam(ParamKeys.CATEGORY_NAME, categoryName);
        }
        sendPageView(tracking, trackingScreenName);
    }

    public void trackPageViewWithCoupon(ContextContainer context, BaseCoupon coupon) {
        if (TextUtils.isEmpty(trackingScreenName)) {
            ErrorLogger.warn("WARNING trackPageViewWithCoupon : trackingScreenName is null");
            return;
        }
        ParamHelper tracking = new ParamHelper(context);
        // A null coupon still sends a page view, just without any merchant or coupon params.
        if (coupon != null) {
            String merchantId = coupon.getTrackingMerchantId();
            // Ids are put without an emptiness check, unlike the merchant name and coupon title
            // below.
            tracking.putParam(ParamKeys.MERCHANT_ID, merchantId);


            BaseMerchant merchant = coupon.getMerchant();

            String merchantName = null;
            if (merchant != null) merchantName = merchant.getName();
            if (!TextUtils.isEmpty(merchantName)) {
                tracking.putParam(ParamKeys.MERCHANT_NAME, merchantName);
            }

            String couponId = coupon.getTrackingCouponId();
            tracking.putParam(ParamKeys.COUPON_ID, couponId);

            String couponName = coupon.getTitle();
            if (!TextUtils.isEmpty(couponName)) {
                tracking.putParam(ParamKeys.COUPON_TITLE, couponName);
            }
        }
        sendPageView(tracking, trackingScreenName);
    }

    public void trackPageViewForMerchant(ContextContainer context, BaseMerchant merchant) {
        String merchantId = null;
        String merchantName = null;
        // A null merchant passes two nulls on, so the page view goes out with no merchant params.
        if (merchant != null) {
            merchantId = merchant.getTrackingMerchantId();
            merchantName =   merchant.getName();
        }
        trackPageViewWithMerchant(context, merchantId, merchantName);
    }

    public void trackPageViewWithMerchant(ContextContainer context, String merchantId, String merchantName) {
        if (TextUtils.isEmpty(trackingScreenName)) {
            ErrorLogger.warn("WARNING trackPageViewWithMerchant : self.trackingScreenName is null");
            return;
        }
        ParamHelper tracking = new ParamHelper(context);
        if (!TextUtils.isEmpty(merchantId)) {
            tracking.putParam(ParamKeys.MERCHANT_ID, merchantId);
        }
        if (!TextUtils.isEmpty(merchantName)) {
            tracking.putParam(ParamKeys.MERCHANT_NAME, merchantName);
        }
        sendPageView(tracking, trackingScreenName);
    }

    public void trackPageViewWithTag(ContextContainer context, String tag) {
        if (TextUtils.isEmpty(trackingScreenName)) {
            ErrorLogger.warn("WARNING trackPageViewWithTag : trackingScreenName is null");
            return;
        }
        // Passes a null suffix, so this always takes the default-screen branch and sends the plain
        // screen name.
        trackPageViewWithUrl(context, null, tag);
    }

    public void trackPageViewWithUrl(ContextContainer context, String urlTrack, String tag) {
        if (TextUtils.isEmpty(trackingScreenName)) {
            ErrorLogger.warn("WARNING trackPageViewWithUrl : trackingScreenName is null");
            return;
        }
        // An empty suffix goes through trackPageView, which throws on a null context; the other
        // branch builds the helper directly.
        if (TextUtils.isEmpty(urlTrack)) {
            // use the default url of the screen
            trackPageView(context, trackingScreenName);
        } else {
            // The suffix is appended with no separator, for example "home" and "/promo" give
            // "home/promo".
            String url = trackingScreenName + "" + urlTrack;
            sendPageView(new ParamHelper(context), url);
        }
    }

    public void trackAutoPageView(ContextContainer context) {
        // Both the flag and a non-empty name are required; otherwise nothing is sent and nothing
        // is logged.
        if (autoTrack && !TextUtils.isEmpty(trackingScreenName)) {
            trackScreenView(context);
        }

    }
}
