package com.calvavik.api.v2.ralnevel.model;

import android.text.TextUtils;

import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.common.model.submodel.CampaignTarget;
import com.calvavik.api.v2.common.model.submodel.CampaignTrackingParameters;
import com.calvavik.api.v2.main.json.ParsingManagerJson;
import com.calvavik.api.v2.main.json.ParsingMode;
import com.calvavik.api.v2.main.model.AbstractModel;
import com.calvavik.api.v2.main.model.ModelReference;
import com.calvavik.utils_common.ErrorLogger;

import java.util.Date;

import org.json.JSONObject;

/**
 * Represent a campaign data. This model does not contain the data displayed during the display of
 * the campaign, this data depends on the campaign target.<br />
 * Consider this class read only.<br />
 */
public class Campaign extends AbstractModel {

    /** The id of the object displayed by the campaign (offer or event).
     * Must not be modified except during parsing or serialization. */
    private String target_id;

    /** The offer if it's a campaign on an offer.
     * Must not be modified except during parsing or serialization. */
    private ModelReference<BaseCoupon> coupon;

    /** The parameters used for the tracking of the campaign. */
    private CampaignTrackingParameters tracking_parameters;

    /** Identifier of the campaign.
     * Must not be modified except during parsing or serialization. */
    private int campaign_id;

    /** The starting date of this campaign. Older or equals dates = valid campaigns.
     * Must not be modified except during parsing or serialization. */
    private Date date_start;
    /** The ending date of this campaign. 0 and not older = valid campaigns.
     * Must not be modified except during parsing or serialization. */
    private Date date_end;

    /** The type of object displayed by the campaign.
     * Must not be modified except during parsing or serialization. */
    private CampaignTarget target;

    /** Title of the campaign. To display on the campaign List.
     * Must not be modified except during parsing or serialization. */
    private String title;
    /** Image URL of the campaign. To display on the campaign List. */
    private String image;

    /** Get the id of the object displayed by the campaign (offer or event).
     * Returns only handle App Event campaigns.
     * @return The object displayed by the campaign.
     * @throws IllegalStateException If the campaign is not an App Event campaign.
     */
    public String getAppEventId() {
        // Check the type first so a campaign of another target never hands out target_id as an
        // event id.
        if (!isAppEventCampaign()) {
            throw new IllegalStateException("The campaign is not an app event campaign, please check " +
                    "the campaign type with the method isAppEventCampaign()");
        }
        return target_id;
    }

    /**
     * Get the ID of the Campaign.
     * @return The ID of the Campaign.
     */
    public int getCampaignId() {
        return campaign_id;
    }

    /**
     * Get the end date of this campaign.<br />
     * The end date is the date max of the campaign for 0 or less value = dateless.<br />
     * @return The date end of the campaign. Null if not given.
     */
    public Date getDateEnd() {
        // Returns a copy so callers cannot change the stored date through the result.
        return ( date_end == null ? null : new Date(date_end.getTime()) );
    }

    /**
     * Get the start date of this campaign.
     * @return The date start of the campaign. Null if not given.
     */
    public Date getDateStart() {
        return ( date_start == null ? null : new Date(date_start.getTime()) );
    }

    @Override
    public Object getIdentifier() {
        // Boxed as Integer. MRHomeSection casts its data identifier to int, which works for a
        // Campaign because of this.
        return campaign_id;
    }

    /**
     * @return The image URL of the campaign.
     */
    public String getImage() {
        return image;
    }

    /**
     * Get the Offer associated to this campaign.
     * Returns only campaigns regarding an offer to display.
     * @return The Offer, can be null.
     *
     * @throws IllegalStateException If the campaign is not an offer campaign.
     */
    public BaseCoupon getOffer() {
        if (!isOfferCampaign()) {
            throw new IllegalStateException("The campaign is not an offer campaign, please check the " +
                    "campaign type with the method isOfferCampaign()");
        }
        // Null until parsing or setOfferRef has filled the reference.
        return ModelReference.getModelOrNull(coupon);
    }

    /** Get the id of the object displayed by the campaign (offer or event).
     * Returns only handle offers campaigns.
     * If the id can't be a valid one, return 0.
     * @return The object displayed by the campaign.
     * @throws IllegalStateException If the campaign is not an Offer campaign.
     */
    public int getOfferId() {
        if (!isOfferCampaign()) {
            throw new IllegalStateException("The campaign is not an offer campaign, please check " +
                    "the campaign type with the method isOfferCampaign()");
        }
        // Stays 0 when target_id is null, not a number or outside int range: "123" gives 123,
        // "abc" and "99999999999" give 0. A negative value such as "-5" is returned as is and
        // fails validation.
        int offerId = 0;
        try {
            offerId = Integer.valueOf(target_id);
        } catch(Exception e) {
            // Not a number: the id stays 0.
        }
        return offerId;
    }

    /**
     * @return Gets the reference to the offer to display for the campaign, can be null.
     */
    public ModelReference<BaseCoupon> getOfferRef() {
        return coupon;
    }

    /**
     * @return Gets the title to display for the campaign.
     */
    public String getTitle() {
        return title;
    }

    public String getTrackingCampaignId() {
        // These tracking getters return "" instead of failing when the campaign has no tracking
        // parameters.
        if (tracking_parameters == null) {
            return "";
        } else {
            return String.valueOf(tracking_parameters.getCampaignId());
        }
    }

    public String getTrackingCampaignName() {
        if (tracking_parameters == null) {
            return "";
        } else {
            return tracking_parameters.getCampaignName();
        }
    }

    public String getTrackingMedium() {
        if (tracking_parameters == null) {
            return "";
        } else {
            return tracking_parameters.getMedium();
        }
    }

    public String getTrackingSource() {
        if (tracking_parameters == null) {
            return "";
        } else {
            return tracking_parameters.getSource();
        }
    }

    /** Check whether the campaign is an App Event campaign or not.
     * @return <code>true</code> if it is an App Event campaign, <code>false</code> otherwise.
     */
    public boolean isAppEventCampaign() {
        return target == CampaignTarget.APP_EVENT;
    }

    /**
     * Check whether the campaign is currently started and not yet expired.<br>
     * It never expires if the end date is not set (or set to 0).
     * @return <code>true</code> if the campaign is currently valid, <code>false</code> otherwise.
     */
    public boolean isCurrentlyValid() {
        // One timestamp for both checks, so start and end are compared against the same instant.
        long currentTime = new Date().getTime();
        return (isStarted(currentTime) && !isExpired(currentTime));
    }

    /**
     * Check whether the campaign has an end date defined and is expired or not.<br>
     * It never expires if the end date is not set (or set to 0).
     * @return <code>true</code> if the campaign is currently expired, <code>false</code> otherwise.
     */
    public boolean isExpired() {
        return isExpired(new Date().getTime());
    }

    public boolean isExpired(long time) {
        // An end date of 0 or less means no end. The comparison is strict: with an end of 1000,
        // time 1000 is not expired and 1001 is.
        return (date_end != null && date_end.getTime() > 0 && time > date_end.getTime());
    }

    /** Check whether the model contains all the necessary data to ensure proper functioning.
     * @return <code>true</code> if ready to be used, <code>false</code> otherwise.
     */
    @Override
    public boolean isModelValidAfterParsing() {
        // The id is checked first. getOfferId and getAppEventId are called only after their own
        // type check, so they cannot throw here. A campaign with any other target, or none, passes
        // on its id alone.
        if (campaign_id <= 0) { return false; }
        if (isOfferCampaign() && getOfferId() <= 0) { return false; }
        if (isAppEventCampaign() && TextUtils.isEmpty(getAppEventId())) { return false; }
        return true;
    }

    /** Check whether the campaign is an Offer campaign or not.
     * @return <code>true</code> if it is an Offer campaign, <code>false</code> otherwise.
     */
    public boolean isOfferCampaign() {
        return target == CampaignTarget.OFFER;
    }

    /**
     * Check whether the campaign is started or not.<br>
     * It is always started if the start date is not set.
     * @return <code>true</code> if the campaign is currently started, <code>false</code> otherwise.
     */
    public boolean isStarted() {
        return isStarted(new Date().getTime());
    }

    public boolean isStarted(long time) {
        // No start date means always started. A time equal to the start already counts as started.
        if (date_start == null) { return true; }
        return (time >= date_start.getTime());
    }

    /**
     * Serialize the object using a JSONObject.
     * @return The JSON string representing the object.
     */
    @Override
    public String serializeToCacheData() {
        JSONObject jsonObj = new JSONObject();
        // The coupon is left out of the cache data, so after unserializeFromCacheData it is null
        // and must be set again through setOfferRef.
        ParsingManagerJson.serializeObjectExcludingFields(jsonObj, this, "coupon");
        String result = jsonObj.toString();
        ErrorLogger.debug(this, this.getClass().getSimpleName() + " serialized :\n" + result);
        return result;
    }

    /** Set the campaign title. */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Use the serialized JSON result of the campaign to construct an instance of it.
     * @param data The serialized data returned by serializeToCacheData().
     */
    @Override
    public void unserializeFromCacheData(String data) throws Exception {
        JSONObject jsonObj = new JSONObject(data);
        ParsingManagerJson.unserializeObjectExcludingFields(ParsingMode.CACHE, jsonObj, this, "coupon");
        // Cached data that fails validation raises an exception instead of leaving a half-filled
        // model in use.
        if (!isModelValidAfterParsing()) {
            throw new Exception("Automatic unserializing problem");
        }
    }

    /**
     * Use the network serialized object to create a Campaign instance.
     * @param data The Network object.
     * @throws Exception Throw an exception if parsing is a failure.
     */
    @Override
    public void unserializeFromNetworkData(JSONObject data) throws Exception {
        ParsingManagerJson.unserializeObject(ParsingMode.NETWORK, data, this);
        // Fallback to the "Coupon" key, used only when the generic parsing left the reference
        // empty.
        if (coupon == null && data.has("Coupon")) {
            ParsingManagerJson.unserializeField(ParsingMode.NETWORK, data, "Coupon", this, "coupon");
        }
        if (!isModelValidAfterParsing()) {
            throw new Exception("Automatic unserializing problem");
        }
    }

    /** Set the offer of the campaign, as a {@link ModelReference}.
     * @throws IllegalStateException If the campaign is not an Offer campaign, or if the offer id
     * does not match the campaign's offer id.
     * @throws IllegalArgumentException If the coupon is null.
     */
    public void setOfferRef(ModelReference<BaseCoupon> couponRef) {
        if (!isOfferCampaign()) {
            throw new IllegalStateException("The campaign is not an offer campaign, please check the " +
                    "campaign type with the method isOfferCampaign()");
        }

        // A second assignment is ignored with a warning, not replaced. This check runs before the
        // null check, so passing null to a campaign that already has a coupon does not throw.
        if (coupon != null) {
            ErrorLogger.warn(this, "Try to set a Coupon for a Campaign but the Campaign already has a Coupon.");
            return;
        }

        if (couponRef == null) {
            throw new IllegalArgumentException();
        }

        BaseCoupon couponModel = couponRef.get();
        // The coupon id must equal the numeric target id. If target_id is not a number, getOfferId
        // is 0, so any coupon with a non-zero id is refused.
        if (couponModel.getCouponId() != getOfferId()) {
            throw new IllegalStateException("Try to set a BaseCoupon of id " + couponModel.getCouponId() +
                    " into a Campaign model with a parent BaseCoupon id " + getOfferId());
        }
        coupon = couponRef;
    }
}
