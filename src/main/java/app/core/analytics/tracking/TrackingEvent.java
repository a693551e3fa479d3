package app.core.analytics.tracking;

/**
 * The values a tracker records for the open data it adds to outgoing links.
 */
public enum TrackingEvent {
    CLICK_PAGE("click_page"),
    OFFER_NAME("offer_name"),
    USER_ID("user_id");

    private final String key;

    TrackingEvent(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
