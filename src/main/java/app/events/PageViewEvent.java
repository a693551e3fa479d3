package app.events;

/**
 * The event of page views.
 * This event registers when the viewers visits a screen.
 *
 */
public class PageViewEvent extends Event {
	/**
	 * Constructor.
	 *
	 * @param referrer
	 *            Screen of origin
	 */
	public PageViewEvent(String referrer) {
		// The cast resolves the constructor overload. The referrer is required here, unlike in
		// most events.
		super("pageview", (String) null, referrer);

		if (referrer == null || referrer.equals("")) {
			throw new IllegalArgumentException();
		}
	}

	@Override
	public String getName() {
		return "page view";
	}
}
