package app.events;

/**
 * This event registers when the customer access the site by internal navigation containing UTM tags.
 */
public class CampaignViewEvent extends CampaignEvent {
	/**
	 * Constructor.
	 *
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
	public CampaignViewEvent(String source, String medium, String content, String campaign, String term, String productId) {
		// Unlike CampaignClickEvent, this leaves any context container untouched. Its UTM values
		// travel only as parameters of this single event.
		super("campaign_view", source, medium, content, campaign, term, productId);
	}

	@Override
	public String getName() {
		return "campaign view";
	}
}
