/*
 * Supplies the shared deep link handling with this app's settings as a single instance: the link
 * types, scheme, host and host pattern, how to pull the id of each link type out of its
 * parameters, and which query parameters go to campaign tracking.
 */
package com.ralnevel.deeplink;

import androidx.annotation.NonNull;

import app.core.analytics.campaign.CampaignTracker;
import app.core.deeplink.BaseDeepLinkConfig;
import app.core.deeplink.DeepLinkData;
import app.core.deeplink.LinkType;

public class DeepLinkConfig extends BaseDeepLinkConfig {
    @NonNull
    public static final DeepLinkConfig INSTANCE = new DeepLinkConfig();

    private DeepLinkConfig() { }

    @NonNull @Override protected LinkType[] getLinkTypes() {
        return DeepLinkType.values();
    }

    @NonNull @Override protected String getIdentifier(@NonNull LinkType type, @NonNull DeepLinkData data) {
        // The data must be a TrackingParams; any other type makes this cast throw
        // ClassCastException.
        TrackingParams trackingParams = (TrackingParams) data;
        if (type == DeepLinkType.MERCHANT) {
            return String.valueOf(trackingParams.getMerchantId());
        } else if (type == DeepLinkType.OFFER) {
            return String.valueOf(trackingParams.getCouponId());
        } else if (type == DeepLinkType.EVENT) {
            return trackingParams.getEventId();
        } else if (type == DeepLinkType.REDIRECT) {
            return trackingParams.getRedirect();
        }
        // Types other than the four handled above get an empty identifier.
        return "";
    }

    @NonNull @Override protected String getScheme() {
        return "couponapp://";
    }

    @NonNull @Override protected String getHost() {
        return "www.couponapp.example";
    }

    @NonNull @Override protected String getHostPattern() {
        // Matches the bare domain or any subdomain of it; the trailing $ rejects hosts that go on
        // past it.
        return "(.+\\.)?couponapp\\.example$";
    }

    @Override
    protected void trackCampaign(@NonNull DeepLinkData data) {

        CampaignTracker.track(
                data.getParam("campaign_id"),
                data.getParam("medium"),
                data.getParam("source"),
                data.getParam("campaign_name"),
                data.getParam("location"),
                data.getParam("location_id")
        );

    }
}
