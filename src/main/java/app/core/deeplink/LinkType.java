package app.core.deeplink;

/**
 * A kind of deep link (the app's enum of them implements this).
 */
public interface LinkType {
	String name();
}
