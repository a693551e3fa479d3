package app.events;

/**
 * The event of app opening.<br>
 * This event registers when the user open the app.
 *
 */
public class AppOpeningEvent extends Event {
	/**
	 * Constructor.
	 */
	public AppOpeningEvent() {
		// The (String) cast picks one constructor; a bare null would match all three overloads.
		super("mobile_app_opening", (String) null, null);
	}

	@Override
	public String getName() {
		return "app opening";
	}
}
