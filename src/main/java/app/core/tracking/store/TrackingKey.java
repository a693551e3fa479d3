package app.core.tracking.store;

/**
 * The values the app keeps for its trackers.
 */
public enum TrackingKey {
	APPLICATION_ADVERTISER_ID,
	CLIENT_ID
}
