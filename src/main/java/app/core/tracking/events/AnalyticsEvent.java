/*
 * Builds the name and Bundle of one analytics event, which Analytics.track logs. Its content_type
 * is set from the type when the event is made. The chained setters fill item_id and item_name;
 * only setCoupon also sets merchant_id.
 */
package app.core.tracking.events;

import android.os.Bundle;

import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.common.model.BaseMerchant;

/**
 * An analytics event: its name, its type and the ids of the offer or merchant it is about.
 */
public class AnalyticsEvent {

    private final String name;
    private final AnalyticsEventType type;
    private final Bundle params = new Bundle();

    public AnalyticsEvent(String name, AnalyticsEventType type) {
        this.name = name;
        this.type = type;
        // The enum name in lower case, for example OFFER gives "offer".
        params.putString("content_type", type.name().toLowerCase());
    }

    public AnalyticsEvent setCoupon(BaseCoupon coupon) {
        params.putString("item_id", coupon.getTrackingCouponId());
        params.putString("item_name", coupon.getTitle());
        params.putString("merchant_id", coupon.getTrackingMerchantId());
        return this;
    }

    public AnalyticsEvent setMerchant(BaseMerchant merchant) {
        // Calling this after setCoupon replaces item_id and item_name but keeps the coupon's
        // merchant_id.
        params.putString("item_id", merchant.getTrackingMerchantId());
        params.putString("item_name", merchant.getName());
        return this;
    }

    public String getName() {
        return name;
    }

    public AnalyticsEventType getType() {
        return type;
    }

    /**
     * Returns the event's own Bundle, so changes to it change what is logged.
     */
    public Bundle getParams() {
        return params;
    }
}
