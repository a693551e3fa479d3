package app.events;

import android.text.TextUtils;

import analytics.tracking.params.ParamDefinition;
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
		ParamDefinition param1 = ParamKeys.CAMPAIGN_SOURCE;
		ParamHelper.removeParam(contextContainer, param1);

		ParamDefinition param2 = ParamKeys.CAMPAIGN_MEDIUM;
		ParamHelper.removeParam(contextContainer, param2);

		ParamDefinition param3 = ParamKeys.CAMPAIGN_CONTENT;
		ParamHelper.removeParam(contextContainer, param3);

		ParamDefinition param4 = ParamKeys.CAMPAIGN_NAME;
		ParamHelper.removeParam(contextContainer, param4);

		ParamDefinition param5 = ParamKeys.CAMPAIGN_TERM;
		ParamHelper.removeParam(contextContainer, param5);

		ParamDefinition param6 = ParamKeys.CAMPAIGN_PRODUCT_ID;
		ParamHelper.removeParam(contextContainer, param6);

		// Only non-empty fields are stored again. Null and "" both count as empty, so those keys
		// stay removed.
		if (!TextUtils.isEmpty(source)) {
			ParamHelper.putParam(contextContainer, param1, source);
		}

		if (!TextUtils.isEmpty(medium)) {
			ParamHelper.putParam(contextContainer, param2, medium);
		}

		if (!TextUtils.isEmpty(content)) {
			ParamHelper.putParam(contextContainer, param3, content);
		}

		if (!TextUtils.isEmpty(campaign)) {
			ParamHelper.putParam(contextContainer, param4, campaign);
		}

		if (!TextUtils.isEmpty(term)) {
			ParamHelper.putParam(contextContainer, param5, term);
		}

		if (!TextUtils.isEmpty(productId)) {
			ParamHelper.putParam(contextContainer, param6, productId);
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
