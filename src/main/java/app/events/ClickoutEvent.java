package app.events;

import analytics.tracking.params.ParamDefinition;
import analytics.tracking.params.ParamKeys;

import java.util.HashSet;
import java.util.Set;

/**
 * The event of clickout. </br>
 * This event acts as a filter to the events of clickout coupon and clickout merchant.
 *
 */
public class ClickoutEvent extends Event {
	/**
	 * Enum with the types of clicks possible (coupon and merchant).
	 *
	 */
	public enum ClickoutType {
		COUPON("coupon"),
		MERCHANT("merchant");

		private String label;

		/**
		 * Constructor.
		 *
		 * @param label
		 *            The label name.
		 */
		ClickoutType(String label) {
			// Rejects blank labels so every click name has a suffix.
			if (label == null || label.equals("")) {
				throw new IllegalArgumentException();
			}
			this.label = label;
		}

		/**
		 * @return The name of the click.
		 */
		public String getClickName() {
			// COUPON gives "click_coupon", which becomes the event name.
			return "click_" + label;
		}
	}

	/**
	 * Constructor.
	 *
	 * @param clickoutType
	 *            The type of click.
	 * @param couponId
	 *            The ID of the coupon.
	 * @param merchantId
	 *            The ID of the merchant.
	 */
	public ClickoutEvent(ClickoutType clickoutType, String couponId, String merchantId) {
		// The coupon id is the event value and the merchant id is the referrer, which is left out
		// when null or empty.
		super(clickoutType.getClickName(), couponId, merchantId);

		// Checked after super, but a blank coupon id still makes construction fail.
		if (couponId == null || couponId.equals("")) {
			throw new IllegalArgumentException();
		}

		// Clickouts also require all four visit parameters.
		Set<ParamDefinition> visitParams = new HashSet<>();
		visitParams.add(ParamKeys.VISIT_ID);
		visitParams.add(ParamKeys.VISIT_NUMBER);
		visitParams.add(ParamKeys.VISIT_START);
		visitParams.add(ParamKeys.VISIT_DURATION);

		addMandatoryParams(visitParams);
	}

	@Override
	public String getName() {
		return "clickout";
	}
}
