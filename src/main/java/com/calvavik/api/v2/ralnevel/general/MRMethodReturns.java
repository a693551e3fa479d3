package com.calvavik.api.v2.ralnevel.general;

import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.common.model.BaseMerchant;
import com.calvavik.api.v2.common.model.CloudCategory;
import com.calvavik.api.v2.common.model.CloudTag;
import com.calvavik.api.v2.common.model.NewsletterStatus;
import com.calvavik.api.v2.common.model.PinnedObject;
import com.calvavik.api.v2.common.model.StoreAddress;
import com.calvavik.api.v2.common.model.submodel.AuthorInfoWrapper;
import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnJSON;
import com.calvavik.api.v2.ralnevel.model.Campaign;
import com.calvavik.api.v2.ralnevel.model.MRAppEvent;
import com.calvavik.api.v2.ralnevel.model.MRHomeSection;
import com.calvavik.api.v2.ralnevel.model.User;

/**
 * List of the shared method returns, so that every method definition uses the same ones.<br />
 * Consider this class read only.<br />
 */
public class MRMethodReturns {
    /**
     * Key names shared by every return in this class except CODE. Element returns with no fourth
     * argument, such as USER_ELEMENT, pass only the model class.
     */
    public static final String RETURN_KEYNAME_TOTAL = "total";
    public static final String RETURN_KEYNAME_ELEMENT = "element";
    public static final String RETURN_KEYNAME_ARRAY = "array";

    /** Return for when the method returns only an ID wrapped in an item of the JSON. */
    public static final RMNMethodReturnJSON USER_ID = new RMNMethodReturnJSON(
            true, RETURN_KEYNAME_ELEMENT, int.class, "id_user");

    /** Return for when the method returns only a User wrapped in an item of the JSON. */
    public static final RMNMethodReturnJSON USER_ELEMENT = new RMNMethodReturnJSON(
            true, RETURN_KEYNAME_ELEMENT, User.class);

    /** Return for when the method returns only a Campaign wrapped in an item of the JSON. */
    public static final RMNMethodReturnJSON CAMPAIGN_DETAILS = new RMNMethodReturnJSON(
            true, RETURN_KEYNAME_ELEMENT, Campaign.class);

    /** Return for when the method returns an array of AuthorInfoWrapper. */
    public static final RMNMethodReturnJSON AUTHORS_INFO_ARRAY = new RMNMethodReturnJSON(
            false, RETURN_KEYNAME_ARRAY, AuthorInfoWrapper[].class, "authors_info");
    /** Return for when the method returns an array of PinnedObject. */
    public static final RMNMethodReturnJSON PINNED_OBJECT_ARRAY = new RMNMethodReturnJSON(
            true, RETURN_KEYNAME_ARRAY, PinnedObject[].class, "pinned_objects");
    /** Return for when the method returns an amount of PinnedObject.
     * @see #PINNED_OBJECT_ARRAY */
    public static final RMNMethodReturnJSON PINNED_OBJECT_COUNT = new RMNMethodReturnJSON(
            false, RETURN_KEYNAME_TOTAL, int.class, "pinned_object_count");

    /** Return for when the method returns only an App Event wrapped in an item of the JSON. */
    public static final RMNMethodReturnJSON APP_EVENT_DETAILS = new RMNMethodReturnJSON(
            true, RETURN_KEYNAME_ELEMENT, MRAppEvent.class);

    /** Return for when the method returns an array of illustrated BaseCoupon. */
    public static final RMNMethodReturnJSON APP_EVENT_ILLUSTRATED_OFFERS_ARRAY = new RMNMethodReturnJSON(
            false, RETURN_KEYNAME_ARRAY, BaseCoupon[].class, "illustrated_coupon_list");
    /** Return for when the method returns an array of non illustrated BaseCoupon. */
    public static final RMNMethodReturnJSON APP_EVENT_NON_ILLUSTRATED_OFFERS_ARRAY = new RMNMethodReturnJSON(
            false, RETURN_KEYNAME_ARRAY, BaseCoupon[].class, "non_illustrated_coupon_list");

    /** Return for when the method returns an array of MRHomeSection. */
    public static final RMNMethodReturnJSON HOME_SECTION_ARRAY = new RMNMethodReturnJSON(
            true, RETURN_KEYNAME_ARRAY, MRHomeSection[].class, "sections");

    /**
     * A single BaseCoupon under the element key with no name given, in the same form as
     * USER_ELEMENT and CAMPAIGN_DETAILS.
     */
    public static final RMNMethodReturnJSON OFFER_DETAIL = new RMNMethodReturnJSON(
            true, RETURN_KEYNAME_ELEMENT, BaseCoupon.class);

    /**
     * Deprecated. Apart from the name, the arguments match OFFERS_ARRAY, so both carry BaseCoupon
     * arrays under the array key.
     */
    @Deprecated
    public static final RMNMethodReturnJSON COUPONS_STORE_ARRAY = new RMNMethodReturnJSON(
            true, RETURN_KEYNAME_ARRAY, BaseCoupon[].class, "coupons_instores");
    /**
     * Deprecated. Carries StoreAddress arrays, the same model type that PLACE_DETAIL returns as a
     * single element.
     */
    @Deprecated
    public static final RMNMethodReturnJSON STORE_ADDRESS_ARRAY = new RMNMethodReturnJSON(
            true, RETURN_KEYNAME_ARRAY, StoreAddress[].class, "stores_address");

    /**
     * Same model type as MERCHANT_OBJECT. The two differ in the first argument and in the name,
     * which only MERCHANT_OBJECT gives.
     */
    public static final RMNMethodReturnJSON MERCHANT_DETAIL = new RMNMethodReturnJSON(
            true, RETURN_KEYNAME_ELEMENT, BaseMerchant.class);
    public static final RMNMethodReturnJSON MERCHANT_ARRAY = new RMNMethodReturnJSON(
            true, RETURN_KEYNAME_ARRAY, BaseMerchant[].class, "merchants");

    /**
     * Same pairing with PLACE_OBJECT as MERCHANT_DETAIL has with MERCHANT_OBJECT.
     */
    public static final RMNMethodReturnJSON PLACE_DETAIL = new RMNMethodReturnJSON(
            true, RETURN_KEYNAME_ELEMENT, StoreAddress.class);

    /** Return for when the method returns an amount of something. */
    public static final RMNMethodReturnJSON TOTAL_COUNT = new RMNMethodReturnJSON(
            false, RETURN_KEYNAME_TOTAL, int.class, "total_count");
    /** Return for when the method returns an amount of something found. */
    public static final RMNMethodReturnJSON TOTAL_FOUND = new RMNMethodReturnJSON(
            false, RETURN_KEYNAME_TOTAL, int.class, "total_found");

    /**
     * The only return whose key is not one of the three shared key names. Both the key and the
     * name are "code".
     */
    public static final RMNMethodReturnJSON CODE = new RMNMethodReturnJSON(
            true, "code", String.class, "code");

    public static final RMNMethodReturnJSON NEWSLETTER_STATUS = new RMNMethodReturnJSON(
            true, RETURN_KEYNAME_ELEMENT, NewsletterStatus.class);

    /**
     * Single and array forms of CloudCategory, as MERCHANT_DETAIL and MERCHANT_ARRAY are for
     * BaseMerchant.
     */
    public static final RMNMethodReturnJSON CLOUD_CATEGORY_DETAIL = new RMNMethodReturnJSON(
            true, RETURN_KEYNAME_ELEMENT, CloudCategory.class);
    public static final RMNMethodReturnJSON CLOUD_CATEGORY_ARRAY = new RMNMethodReturnJSON(
            true, RETURN_KEYNAME_ARRAY, CloudCategory[].class, "categories");

    /**
     * A primitive under the element key, like USER_ID: an int here and a boolean in
     * LAST_TERMS_ACCEPTED, each with its own name.
     */
    public static final RMNMethodReturnJSON CURRENT_TERMS = new RMNMethodReturnJSON(
            true, RETURN_KEYNAME_ELEMENT, int.class, "current_terms");
    public static final RMNMethodReturnJSON LAST_TERMS_ACCEPTED = new RMNMethodReturnJSON(
            true, RETURN_KEYNAME_ELEMENT, boolean.class, "last_terms_accepted");

    /**
     * Return for when the methods return an array of BaseCoupon in an item with a key name "offers".
     */
    public static final RMNMethodReturnJSON OFFERS_ARRAY = new RMNMethodReturnJSON(
            true, RETURN_KEYNAME_ARRAY, BaseCoupon[].class, "offers");

    /**
     * Return for when the method returns the Place associated to an object.
     */
    public static final RMNMethodReturnJSON PLACE_OBJECT = new RMNMethodReturnJSON(
            false, RETURN_KEYNAME_ELEMENT, StoreAddress.class, "place");
    /**
     * Return for when the method returns the Merchant associated to an object.
     */
    public static final RMNMethodReturnJSON MERCHANT_OBJECT = new RMNMethodReturnJSON(
            false, RETURN_KEYNAME_ELEMENT, BaseMerchant.class, "merchant");

    /** Return for when the method returns an array of CloudTag. */
    public static final RMNMethodReturnJSON TAGS_ARRAY = new RMNMethodReturnJSON(
            false, RETURN_KEYNAME_ARRAY, CloudTag[].class, "tags");

}
