package app.core.tracking.events;

/**
 * What an analytics event is about.
 */
public enum AnalyticsEventType {
    OFFER,
    MERCHANT
}
