package app.events;

/**
 * The event of app update.<br>
 * This event registers when the user update the app.
 *
 */
public class AppUpdateEvent extends Event {

	/**
	 * Constructor.
	 */
	public AppUpdateEvent() {
		// The (String) cast picks one constructor; a bare null would match all three overloads.
		super("mobile_app_update", (String) null, null);
	}

	@Override
	public String getName() {
		return "app update";
	}
}
