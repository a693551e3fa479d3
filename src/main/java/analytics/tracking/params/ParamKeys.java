/*
 * Defines the tracking parameters as ParamDefinition constants, each pairing the name that goes
 * into the query with a converter. ParamHelper sends the name returned by getName() as the query
 * key. Events, helpers and the app-wide store choose which of these definitions to fill.
 */
package analytics.tracking.params;

import app.convert.ListValueConverter;
import app.convert.StringConverter;

/**
 * The tracking parameters.
 */
public class ParamKeys {
    /**
     * One converter instance is shared by every definition here except EVENT_VALUES.
     */
    private static final ParamConverter STRING = new StringConverter();

    /**
     * The utm_ names carry the campaign a user came from, with source, medium, content, name, term
     * and product id.
     */
    public static final ParamDefinition CAMPAIGN_SOURCE = new ParamDefinition("utm_source", STRING);
    public static final ParamDefinition CAMPAIGN_MEDIUM = new ParamDefinition("utm_medium", STRING);
    public static final ParamDefinition CAMPAIGN_CONTENT = new ParamDefinition("utm_content", STRING);
    public static final ParamDefinition CAMPAIGN_NAME = new ParamDefinition("utm_campaign", STRING);
    public static final ParamDefinition CAMPAIGN_TERM = new ParamDefinition("utm_term", STRING);
    public static final ParamDefinition CAMPAIGN_PRODUCT_ID = new ParamDefinition("utm_product_id", STRING);
    public static final ParamDefinition CATEGORY_ID = new ParamDefinition("category_id", STRING);
    public static final ParamDefinition CATEGORY_NAME = new ParamDefinition("category_name", STRING);
    public static final ParamDefinition COUPON_ID = new ParamDefinition("coupon_id", STRING);
    public static final ParamDefinition COUPON_TITLE = new ParamDefinition("coupon_title", STRING);
    public static final ParamDefinition MERCHANT_ID = new ParamDefinition("merchant_id", STRING);
    public static final ParamDefinition MERCHANT_NAME = new ParamDefinition("merchant_name", STRING);
    public static final ParamDefinition EVENT_NAME = new ParamDefinition("event_name", STRING);
    public static final ParamDefinition EVENT_VALUE = new ParamDefinition("event_value", STRING);
    /**
     * The only definition with a list converter rather than the string one.
     */
    public static final ParamDefinition EVENT_VALUES = new ParamDefinition("event_values", new ListValueConverter());
    public static final ParamDefinition EVENT_REFERRER = new ParamDefinition("event_referrer", STRING);
    /**
     * ParamHelper.visitParams fills these four on every send from its stored visit keys.
     */
    public static final ParamDefinition VISIT_ID = new ParamDefinition("visit_id", STRING);
    public static final ParamDefinition VISIT_NUMBER = new ParamDefinition("visit_number", STRING);
    /**
     * Sent as seconds since the epoch, and the duration as whole seconds since that start.
     */
    public static final ParamDefinition VISIT_START = new ParamDefinition("visit_start", STRING);
    public static final ParamDefinition VISIT_DURATION = new ParamDefinition("visit_duration", STRING);
    public static final ParamDefinition ADVERTISER_ID = new ParamDefinition("advertiser_id", STRING);
    public static final ParamDefinition CLIENT_ID = new ParamDefinition("client_id", STRING);
    public static final ParamDefinition DEVICE_ID = new ParamDefinition("device_id", STRING);
    public static final ParamDefinition PAGE_NAME = new ParamDefinition("page_name", STRING);
    public static final ParamDefinition REGION_CODE = new ParamDefinition("region_code", STRING);
    public static final ParamDefinition SCREEN_NAME = new ParamDefinition("screen_name", STRING);
    public static final ParamDefinition SOURCE = new ParamDefinition("source", STRING);
    public static final ParamDefinition USER_ID = new ParamDefinition("user_id", STRING);
}
