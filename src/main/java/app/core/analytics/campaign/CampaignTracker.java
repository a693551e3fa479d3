package app.core.analytics.campaign;

import android.os.Bundle;

import app.core.tracking.events.Analytics;

/**
 * Tracks the opening of a campaign (a deep link or a campaign shown in the feed) as an analytics
 * "campaign_details" event. Parameters without a value are left out.
 */
public final class CampaignTracker {

    private CampaignTracker() {
    }

    public static void track(String campaignId, String medium, String source, String campaignName,
                             String location, String locationId) {
        Bundle params = new Bundle();
        put(params, "campaign_id", campaignId);
        put(params, "medium", medium);
        put(params, "source", source);
        put(params, "campaign", campaignName);
        put(params, "location", location);
        put(params, "location_id", locationId);
        Analytics.logEvent("campaign_details", params);
    }

    private static void put(Bundle params, String key, String value) {
        if (value != null && !value.isEmpty()) {
            params.putString(key, value);
        }
    }
}
