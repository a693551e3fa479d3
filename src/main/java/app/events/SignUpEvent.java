package app.events;

/**
 * The event of sign up.<br>
 * This event registers when the user sign up.
 *
 */
public class SignUpEvent extends Event {
	/**
	 * Constructor.
	 *
	 * @param accountType
	 *            The type of the account.
	 */
	public SignUpEvent(String accountType) {
		// Event skips a null referrer, so none is sent.
		super("account", accountType, null);
	}

	/**
	 * Constructor.
	 *
	 * @param referrer
	 *            The referrer by which the user arrived to the account creation process.
	 * @param accountType
	 *            The type of the account.
	 */
	public SignUpEvent(String referrer, String accountType) {
		// The event name stays "account" and the account type is sent as the event value.
		super("account", accountType, referrer);
	}

	@Override
	public String getName() {
		return "sign up";
	}
}
