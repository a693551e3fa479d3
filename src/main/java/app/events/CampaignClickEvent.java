package app.events;

import android.text.TextUtils;

import analytics.tracking.params.ParamHelper;
import analytics.tracking.params.ParamKeys;

import com.calvavik.iosadapters.android.content.ContextContainer;

/**
 * This event registers when the customer clicks a link containing UTM tags.
 */
public class CampaignClickEvent extends CampaignEvent {
	/**
	 * Constructor.
	 *
	 * @param contextContainer
	 *            The context container.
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
	public CampaignClickEvent(
			ContextContainer contextContainer, String source, String medium, String content, String campaign, String term, String productId) {
		// The event's own campaign parameters are built by CampaignEvent before the context
		// container is checked.
		super("campaign_click", source, medium, content, campaign, term, productId);

		if (contextContainer == null) {
			throw new IllegalArgumentException();
		}

		// All six campaign keys are removed from the context container first. A field left empty
		// in this click then does not keep a value stored by an earlier click.
		ParamHelper.removeParam(contextContainer, ParamKeys.CAMPAIGN_SOURCE);
		ParamHelper.removeParam(contextContainer, ParamKeys.CAMPAIGN_MEDIUM);
		ParamHelper.removeParam(contextContainer, ParamKeys.CAMPAIGN_CONTENT);
		ParamHelper.removeParam(contextContainer, ParamKeys.CAMPAIGN_NAME);
		ParamHelper.removeParam(contextContainer, ParamKeys.CAMPAIGN_TERM);
		ParamHelper.removeParam(contextContainer, ParamKeys.CAMPAIGN_PRODUCT_ID);

		// Only non-empty fields are stored again. Null and "" both count as empty, so those keys
		// stay removed.
		if (!TextUtils.isEmpty(source)) {
			ParamHelper.putParam(contextContainer, ParamKeys.CAMPAIGN_SOURCE, source);
		}

		if (!TextUtils.isEmpty(medium)) {
			ParamHelper.putParam(contextContainer, ParamKeys.CAMPAIGN_MEDIUM, medium);
		}

		if (!TextUtils.isEmpty(content)) {
			ParamHelper.putParam(contextContainer, ParamKeys.CAMPAIGN_CONTENT, content);
		}

		if (!TextUtils.isEmpty(campaign)) {
			ParamHelper.putParam(contextContainer, ParamKeys.CAMPAIGN_NAME, campaign);
		}

		if (!TextUtils.isEmpty(term)) {
			ParamHelper.putParam(contextContainer, ParamKeys.CAMPAIGN_TERM, term);
		}

		if (!TextUtils.isEmpty(productId)) {
			ParamHelper.putParam(contextContainer, ParamKeys.CAMPAIGN_PRODUCT_ID, productId);
		}
	}

	/**
	 * Display name only; the event name sent is "campaign_click".
	 */
	@Override
	public String getName() {
		return "campaign click";
	}
}
