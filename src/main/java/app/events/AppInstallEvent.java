package app.events;

/**
 * The event of app install.<br>
 * This event registers when the user install the app.
 *
 */
public class AppInstallEvent extends Event {
	/**
	 * Constructor.
	 */
	public AppInstallEvent() {
		// The (String) cast picks one constructor; a bare null would match all three overloads.
		super("mobile_app_install", (String) null, null);
	}

	@Override
	public String getName() {
		return "app install";
	}
}
