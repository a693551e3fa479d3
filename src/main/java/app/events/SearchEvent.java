package app.events;

/**
 * The event of search of coupons.<br>
 * This event registers when a search is done.
 *
 */
public class SearchEvent extends Event {

	/**
	 * Constructor.
	 *
	 * @param terms
	 *            The terms of the search.
	 */
	public SearchEvent(String terms) {
		super("search", terms, null);

		// Checked after super, but null or empty search terms still fail construction.
		if (terms == null || terms.equals("")) {
			throw new IllegalArgumentException();
		}
	}

	@Override
	public String getName() {
		return "search";
	}
}
