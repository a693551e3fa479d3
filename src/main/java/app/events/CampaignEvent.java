package app.events;

import android.text.TextUtils;

import analytics.tracking.params.ParamKeys;

/**
 * Abstract for event of campaign.
 */
public abstract class CampaignEvent extends Event {
	/**
	 * Constructor.
	 *
	 * @param name
	 *            The name of the event.
	 * @param source
	 *            Parameter that identifies the advertiser, site, publication, etc. that is sending traffic to your
	 *            property.
	 * @param medium
	 *            Parameter that identifies the medium the link was used upon such as: email, CPC, or other.
	 * @param content
	 *            Parameter that identifies what specifically was clicked to bring the user to the site. It helps a/b
	 *            testing to determine the better version of ads or links.
	 * @param term
	 *            Parameter that is used to identify terms and conditions.
	 * @param campaign
	 *            Parameter that describes or defines a specific product promotion or strategic campaign such as a spring
	 *            sale or other promotional cycle for example.
	 * @param productId
	 *            Parameter that identifies ths specific product
	 */
	public CampaignEvent(String name, String source, String medium, String content, String campaign, String term, String productId) {
		// The campaign is also the referrer and is sent again as EVENT_REFERRER.
		super(name, (String) null, campaign);

		// Null or empty fields are skipped, so each campaign key appears only when it has text.
		if (!TextUtils.isEmpty(source)) {
			addParam(ParamKeys.CAMPAIGN_SOURCE, source);
		}

		if (!TextUtils.isEmpty(medium)) {
			addParam(ParamKeys.CAMPAIGN_MEDIUM, medium);
		}

		if (!TextUtils.isEmpty(content)) {
			addParam(ParamKeys.CAMPAIGN_CONTENT, content);
		}

		if (!TextUtils.isEmpty(campaign)) {
			addParam(ParamKeys.CAMPAIGN_NAME, campaign);
		}

		if (!TextUtils.isEmpty(term)) {
			addParam(ParamKeys.CAMPAIGN_TERM, term);
		}

		if (!TextUtils.isEmpty(productId)) {
			addParam(ParamKeys.CAMPAIGN_PRODUCT_ID, productId);
		}
	}
}
