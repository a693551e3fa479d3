package app.events;

/**
 * The event of sign in.<br>
 * This event registers when the user sign in.
 *
 */
public class SignInEvent extends Event {
	/**
	 * Constructor.
	 *
	 * @param socialNetwork
	 *            The social network.
	 */
	public SignInEvent(String socialNetwork, String feature) {
		// The social network becomes the event value and the feature is sent as the referrer.
		super("authentification", socialNetwork, feature);
	}

	@Override
	public String getName() {
		return "sign in";
	}
}
