package com.calvavik.api.v2.ralnevel.model;

import android.text.TextUtils;

import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.main.json.ParsingManagerJson;
import com.calvavik.api.v2.main.json.ParsingMode;
import com.calvavik.api.v2.main.model.AbstractModel;
import com.calvavik.utils_common.ErrorLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Represent an App Event: its dates, URL, banner, title and the offers associated to it.<br />
 * Consider this class read only.<br />
 */
public class MRAppEvent extends AbstractModel {

    /** Identifier of the App Event.
     * Must not be modified except during parsing or serialization.<br />
     */
    private String _id;

    /** The starting date of this App Event. Older or equals dates = valid App Events.
     * Must not be modified except during parsing or serialization. */
    private Date date_start;

    /** The ending date of this App Event. 0 and not older = valid App Events.
     * Must not be modified except during parsing or serialization. */
    private Date date_end;

    /** URL of the app event.<br />
     * Must not be modified except during parsing or serialization.<br />
     */
    private String url;

    /** URL of the app event banner.<br />
     * Must not be modified except during parsing or serialization.<br />
     */
    private String banner;

    /** Title of the App Event.
     * Must not be modified except during parsing or serialization. */
    private String title;

    // Set after parsing; excluded from the automatic (un)serialization.
    private List<BaseCoupon> illustratedOffers;
    private List<BaseCoupon> nonIllustratedOffers;

    /** The starting date of the App Event.<br />
     * @return The date start of the App Event. Null if not given.
     */
    public Date getDateStart() {
        // Returns the stored Date itself, unlike Campaign. Changing the result changes this
        // event's date.
        return date_start;
    }

    /** The ending date of the App Event.<br />
     * @return The date end of the App Event. Null if not given.
     */
    public Date getDateEnd() {
        return date_end;
    }

    /** {@inheritDoc} */
    @Override
    public Object getIdentifier() {
        // A String identifier, unlike Campaign's Integer.
        return _id;
    }

    /** Get the identifier of the App Event. */
    public String getEventId() {
        return _id;
    }

    /** URL of the app event banner.<br />
     * @return The banner URL, can be null.
     */
    public String getBanner() {
        return banner;
    }

    /** Title of the App Event. */
    public String getTitle() {
        return title;
    }

    /** URL of the app event.<br />
     * @return The URL of the event, can be null.
     */
    public String getUrl() {
        return url;
    }

    /** Get the list of Illustrated Offers associated to the App Event.<br />
     * Returns an empty List if no Offers are found.
     * @return The list of Illustrated Offers.
     */
    public List<BaseCoupon> getIllustratedOffers() {
        // A new list on every call, empty when no offers were set. Changes to the result never
        // reach the event.
        return (illustratedOffers == null ? new ArrayList<BaseCoupon>() : new ArrayList<>(illustratedOffers));
    }

    /** Get the list of Non Illustrated Offers associated to the App Event.<br />
     * Returns an empty List if no Offers are found.
     * @return The list of Non Illustrated Offers.
     */
    public List<BaseCoupon> getNonIllustratedOffers() {
        return (nonIllustratedOffers == null ? new ArrayList<BaseCoupon>() : new ArrayList<>(nonIllustratedOffers));
    }

    /** Check whether the App Event has an end date defined and is expired or not.<br>
     * It never expires if the end date is not set (or set to 0).
     * @return <code>true</code> if the App Event is currently expired, <code>false</code> otherwise.
     */
    public boolean isExpired() {
        return isExpired(new Date().getTime());
    }

    public boolean isExpired(long time) {
        // An end date of 0 or less means no end. The time must be strictly after the end to count
        // as expired.
        return (date_end != null && date_end.getTime() > 0 && time > date_end.getTime());
    }

    /** Check whether the model contains all the necessary data to ensure proper functioning.
     * @return <code>true</code> if ready to be used, <code>false</code> otherwise.
     */
    @Override
    public boolean isModelValidAfterParsing() {
        // Only the id is required. Dates, URL, banner and title may all be missing.
        return (!TextUtils.isEmpty(_id));
    }

    /**
     * Check whether the App Event has a start date defined and is started or not.<br>
     * @return <code>true</code> if the App Event is currently started, <code>false</code> otherwise.
     */
    public boolean isStarted() {
        return isStarted(new Date().getTime());
    }

    public boolean isStarted(long time) {
        // No start date means always started. A time equal to the start counts as started.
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
        // Offer lists are not cached. After a cache restore they are null, and the getters return
        // empty lists until the setters run.
        ParsingManagerJson.serializeObjectExcludingFields(jsonObj, this, "illustratedOffers", "nonIllustratedOffers");
        String result = jsonObj.toString();
        ErrorLogger.debug(this, this.getClass().getSimpleName() + " serialized :\n" + result);
        return result;
    }

    /** Set the list of Illustrated Offers of the App Event, only if not already set.<br />
     * The parameter must not be null (but can be an empty List or a List containing a null object).
     * @param illustratedOffers The list of illustrated Offers related to the App Event.
     * @throws IllegalArgumentException If the parameter list is null.
     */
    public void setIllustratedOffers(List<BaseCoupon> illustratedOffers) {
        // The null check comes first, so null throws even when the list is already set.
        if (illustratedOffers == null) {
            throw new IllegalArgumentException();
        }

        // Set once: the first call wins and later calls are ignored without any warning.
        if (this.illustratedOffers != null) {
            return;
        }

        // Copied so later changes to the caller's list do not affect the event.
        this.illustratedOffers = new ArrayList<>(illustratedOffers);
    }

    /** Set the list of Non Illustrated Offers of the App Event, only if not already set.<br />
     * The parameter must not be null (but can be an empty List or a List containing a null object).
     * @param nonIllustratedOffers The list of non illustrated Offers related to the App Event.
     * @throws IllegalArgumentException If the parameter list is null.
     */
    public void setNonIllustratedOffers(List<BaseCoupon> nonIllustratedOffers) {
        if (nonIllustratedOffers == null) {
            throw new IllegalArgumentException();
        }

        if (this.nonIllustratedOffers != null) {
            return;
        }

        this.nonIllustratedOffers = new ArrayList<>(nonIllustratedOffers);
    }

    /** {@inheritDoc} */
    @Override
    public void unserializeFromCacheData(String data) throws Exception {
        JSONObject jsonObj = new JSONObject(data);
        ParsingManagerJson.unserializeObjectExcludingFields(ParsingMode.CACHE, jsonObj, this,
                "illustratedOffers", "nonIllustratedOffers");
        if (!isModelValidAfterParsing()) {
            throw new Exception("Automatic unserializing problem");
        }
    }

    /** {@inheritDoc} */
    @Override
    public void unserializeFromNetworkData(JSONObject data) throws Exception {
        // Offers are excluded from network parsing too. They are supplied only through the
        // setters.
        ParsingManagerJson.unserializeObjectExcludingFields(ParsingMode.NETWORK, data, this, "illustratedOffers", "nonIllustratedOffers");
        if (!isModelValidAfterParsing()) {
            throw new Exception("Automatic unserializing problem");
        }
    }

}
