package app.events;

import java.util.List;

/**
 * The event of coupons views.<br>
 * This event registers when the viewers see any coupon.
 *
 */
public class CouponViewsEvent extends Event {

	/**
	 * Constructor.
	 *
	 * @param couponIds
	 *            the list of coupon ids.
	 */
	public CouponViewsEvent(List<String> couponIds) {
		super("coupons_views", couponIds, null);

		// An empty list is rejected. With no single value set, EVENT_VALUES is always sent for
		// this event.
		if (couponIds == null || couponIds.isEmpty()) {
			throw new IllegalArgumentException();
		}
	}

	@Override
	public String getName() {
		return "coupon views";
	}
}
