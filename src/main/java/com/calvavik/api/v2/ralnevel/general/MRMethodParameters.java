/*
 * Declares the request parameters of the Cloud API as shared static RMNMethodParam constants. Each
 * is built from a boolean flag, a wire name and a format. The formats are either inherited through
 * BaseMethodParameters (integer, string, ID, timestamp, boolean, array, coordinate, double) or
 * RMNParamFormatEnum instances that list the allowed values. Several wire names appear in more
 * than one constant with a different flag or format, so a caller must pick the constant for the
 * method it calls and not go by the wire name. All constants are created once, in textual order,
 * during class initialization.
 */
package com.calvavik.api.v2.ralnevel.general;

import com.calvavik.api.v2.main.general.BaseMethodParameters;
import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.api.v2.main.general.methodparam.RMNParamFormat;
import com.calvavik.api.v2.main.general.methodparam.RMNParamFormatEnum;
import com.calvavik.api.v2.ralnevel.model.Gender;

/**
 * Holds no instance state, since every member is static and final.
 */
public class MRMethodParameters extends BaseMethodParameters {
	/**
	 * Private, and shared by SORT_ID, SORT_NAME and SORT_SCORE, so all three allow only asc or
	 * desc. It must stay above those fields, because Java rejects a forward reference by simple
	 * name inside a static initializer.
	 */
	private static final RMNParamFormat											RMN_FORMAT_ENUM_SORT								= new RMNParamFormatEnum(
																																		"asc", "desc");
	/**
	 * OFFSET and LIMIT pass false as the first argument, as does every _OPTIONAL constant. Every
	 * _REQUIRED constant passes true.
	 */
	public static final RMNMethodParam											OFFSET												= new RMNMethodParam(false, "offset", RMN_FORMAT_INTEGER);
	public static final RMNMethodParam											LIMIT												= new RMNMethodParam(false, "limit", RMN_FORMAT_INTEGER);
	/**
	 * Shares the wire name login and the string format with LOGIN_REQUIRED. The two differ only in
	 * the first argument.
	 */
	public static final RMNMethodParam											LOGIN												= new RMNMethodParam(false, "login", RMN_FORMAT_STRING);
	/**
	 * The allowed values come from Gender.getJSONValues during class initialization. GENDER and
	 * GENDER_REQUIRED each build their own enum format from that call. If the call throws, the
	 * whole class fails to initialize and none of its constants can be used.
	 */
	public static final RMNMethodParam											GENDER												= new RMNMethodParam(false, "gender", new RMNParamFormatEnum(
																																		Gender.getJSONValues()));
	public static final RMNMethodParam											FIRST_NAME											= new RMNMethodParam(false, "first_name", RMN_FORMAT_STRING);
	public static final RMNMethodParam											LAST_NAME											= new RMNMethodParam(false, "last_name", RMN_FORMAT_STRING);
	/**
	 * Uses the inherited timestamp format, like TIMESTAMP and FILTER_COUPONS_EXPIRED_AFTER.
	 */
	public static final RMNMethodParam											BIRTHDAY											= new RMNMethodParam(false, "birthday", RMN_FORMAT_TIMESTAMP);
	public static final RMNMethodParam											PUBLIC_DESCRIPTION									= new RMNMethodParam(false, "public_description", RMN_FORMAT_STRING);
	public static final RMNMethodParam											ADDRESS												= new RMNMethodParam(false, "address", RMN_FORMAT_STRING);
	public static final RMNMethodParam											ZIP													= new RMNMethodParam(false, "zip", RMN_FORMAT_STRING);
	public static final RMNMethodParam											CITY												= new RMNMethodParam(false, "city", RMN_FORMAT_STRING);
	public static final RMNMethodParam											COUNTRY												= new RMNMethodParam(false, "country", RMN_FORMAT_STRING);
	/**
	 * The Java name is AVATAR_PICTURE but the parameter name is avatar. The string argument is
	 * what counts, as with every constant here.
	 */
	public static final RMNMethodParam											AVATAR_PICTURE										= new RMNMethodParam(false, "avatar", RMN_FORMAT_STRING);
	public static final RMNMethodParam											LOGIN_REQUIRED										= new RMNMethodParam(true, "login", RMN_FORMAT_STRING);
	public static final RMNMethodParam											GENDER_REQUIRED										= new RMNMethodParam(true, "gender", new RMNParamFormatEnum(
																																		Gender.getJSONValues()));
	/**
	 * Passes true without a _REQUIRED suffix. NEWSLETTER_EMAIL_REQUIRED is built from identical
	 * arguments but is a distinct object.
	 */
	public static final RMNMethodParam											EMAIL												= new RMNMethodParam(true, "email", RMN_FORMAT_STRING);
	public static final RMNMethodParam											PASSWORD											= new RMNMethodParam(true, "password", RMN_FORMAT_STRING);
	/**
	 * OLD_PASSWORD passes true, while NEW_PASSWORD on the next line passes false.
	 */
	public static final RMNMethodParam											OLD_PASSWORD										= new RMNMethodParam(true, "old_password", RMN_FORMAT_STRING);
	public static final RMNMethodParam											NEW_PASSWORD										= new RMNMethodParam(false, "new_password", RMN_FORMAT_STRING);
	public static final RMNMethodParam											ACCESS_TOKEN										= new RMNMethodParam(false, "access_token", RMN_FORMAT_STRING);
	public static final RMNMethodParam											ID_CAMPAIGN_REQUIRED								= new RMNMethodParam(true, "id_campaign", RMN_FORMAT_ID);
	public static final RMNMethodParam											WITH_AUTHORS_INFO									= new RMNMethodParam(false, "with_authors_info", RMN_FORMAT_BOOLEAN);
	public static final RMNMethodParam											SUGGESTION											= new RMNMethodParam(true, "suggestion", RMN_FORMAT_STRING);
	public static final RMNMethodParam											CONTEXT												= new RMNMethodParam(true, "context", RMN_FORMAT_STRING);
	public static final RMNMethodParam											TERMS_ACCEPTED										= new RMNMethodParam(true, "terms_accepted", RMN_FORMAT_BOOLEAN);
	public static final RMNMethodParam											NEWSLETTER											= new RMNMethodParam(true, "newsletter", RMN_FORMAT_BOOLEAN);
	/**
	 * Required and in array format. PINNED_OBJECT_JOINS and TAGS also use the inherited array
	 * format but pass false.
	 */
	public static final RMNMethodParam											PINNED_OBJECT_IDS_ARRAY								= new RMNMethodParam(true, "ids", RMN_FORMAT_ARRAY);
	/**
	 * The type enum allows save_for_later or reminder. The required and optional variants each
	 * build a separate but equal enum format, so a change to one list must be copied to the other.
	 */
	public static final RMNMethodParam											PINNED_OBJECT_TYPE_REQUIRED							= new RMNMethodParam(true, "type",
																																		new RMNParamFormatEnum("save_for_later", "reminder"));
	public static final RMNMethodParam											PINNED_OBJECT_TYPE_OPTIONAL							= new RMNMethodParam(false, "type",
																																		new RMNParamFormatEnum("save_for_later", "reminder"));
	/**
	 * Same pattern as the type pair, with coupon or merchant as the allowed values. The two enum
	 * lists must be kept in step by hand.
	 */
	public static final RMNMethodParam											PINNED_OBJECT_MODEL_REQUIRED						= new RMNMethodParam(true, "model",
																																		new RMNParamFormatEnum("coupon", "merchant"));
	public static final RMNMethodParam											PINNED_OBJECT_MODEL_OPTIONAL						= new RMNMethodParam(false, "model",
																																		new RMNParamFormatEnum("coupon", "merchant"));
	public static final RMNMethodParam											PINNED_OBJECT_JOINS									= new RMNMethodParam(false, "joins", RMN_FORMAT_ARRAY);
	/**
	 * Shares the wire name sort with SORT but allows default or dateAddDesc, where SORT allows
	 * auto, semi_auto or algorithm.
	 */
	public static final RMNMethodParam											PINNED_OBJECT_SORT									= new RMNMethodParam(false, "sort",
																																		new RMNParamFormatEnum("default", "dateAddDesc"));
	public static final RMNMethodParam											FILTER_COUPONS_EXPIRED_AFTER						= new RMNMethodParam(false, "filterCouponsExpiredAfter",
																																		RMN_FORMAT_TIMESTAMP);
	/**
	 * Sent as "_id"; a call without it fails the required check.
	 */
	public static final RMNMethodParam											ID_APP_EVENT_REQUIRED								= new RMNMethodParam(true, "_id", RMN_FORMAT_STRING);
	/**
	 * Uses the ID format. ID_STORE_LIST sends the same id_store name with the string format, and
	 * both are deprecated.
	 */
	@Deprecated
	public static final RMNMethodParam											ID_STORE_REQUIRED									= new RMNMethodParam(true, "id_store", RMN_FORMAT_ID);
	@Deprecated
	public static final RMNMethodParam											ID_STORE_ADDRESS_REQUIRED							= new RMNMethodParam(true, "id_store_address", RMN_FORMAT_ID);
	@Deprecated
	public static final RMNMethodParam											ID_COUPON_REQUIRED									= new RMNMethodParam(true, "id_coupon", RMN_FORMAT_ID);
	/**
	 * ID_MERCHANT_LIST shares id_merchant and the true flag with this constant but uses the string
	 * format instead of the ID format.
	 */
	public static final RMNMethodParam											ID_MERCHANT_REQUIRED								= new RMNMethodParam(true, "id_merchant", RMN_FORMAT_ID);
	public static final RMNMethodParam											ID_OFFER_REQUIRED									= new RMNMethodParam(true, "id_offer", RMN_FORMAT_ID);
	/**
	 * ID_PLACE, ID_CATEGORY, LONGITUDE and LATITUDE each come as a _REQUIRED/_OPTIONAL pair that
	 * differs only in the first argument.
	 */
	public static final RMNMethodParam											ID_PLACE_REQUIRED									= new RMNMethodParam(true, "id_place", RMN_FORMAT_ID);
	public static final RMNMethodParam											ID_PLACE_OPTIONAL									= new RMNMethodParam(false, "id_place", RMN_FORMAT_ID);
	public static final RMNMethodParam											ID_CATEGORY_REQUIRED								= new RMNMethodParam(true, "id_category", RMN_FORMAT_ID);
	public static final RMNMethodParam											ID_CATEGORY_OPTIONAL								= new RMNMethodParam(false, "id_category", RMN_FORMAT_ID);
	/**
	 * The coordinates use the inherited coordinate format, which is separate from the double
	 * format MIN_SCORE uses.
	 */
	public static final RMNMethodParam											LONGITUDE_REQUIRED									= new RMNMethodParam(true, "longitude", RMN_FORMAT_COORDINATE);
	public static final RMNMethodParam											LATITUDE_REQUIRED									= new RMNMethodParam(true, "latitude", RMN_FORMAT_COORDINATE);
	public static final RMNMethodParam											LONGITUDE_OPTIONAL									= new RMNMethodParam(false, "longitude", RMN_FORMAT_COORDINATE);
	public static final RMNMethodParam											LATITUDE_OPTIONAL									= new RMNMethodParam(false, "latitude", RMN_FORMAT_COORDINATE);
	public static final RMNMethodParam											DISTANCE_OPTIONAL									= new RMNMethodParam(false, "distance", RMN_FORMAT_INTEGER);
	public static final RMNMethodParam											WARRANTY											= new RMNMethodParam(false, "warranty", RMN_FORMAT_BOOLEAN);
	public static final RMNMethodParam											EXCLUSIVE											= new RMNMethodParam(false, "exclusive", RMN_FORMAT_BOOLEAN);
	public static final RMNMethodParam											FAVORITE											= new RMNMethodParam(false, "favorite", RMN_FORMAT_BOOLEAN);
	/**
	 * The wire names onlyTP, onlyCP and uniqueCP are camelCase, unlike the snake_case names around
	 * them, so they must be kept exactly as written.
	 */
	public static final RMNMethodParam											ONLY_TP												= new RMNMethodParam(false, "onlyTP", RMN_FORMAT_BOOLEAN);
	public static final RMNMethodParam											ONLY_CP												= new RMNMethodParam(false, "onlyCP", RMN_FORMAT_BOOLEAN);
	public static final RMNMethodParam											UNIQUE_CP											= new RMNMethodParam(false, "uniqueCP", RMN_FORMAT_BOOLEAN);
	public static final RMNMethodParam											ALL_TREE											= new RMNMethodParam(false, "all_tree", RMN_FORMAT_BOOLEAN);
	/**
	 * The enum allows exactly four values: desktop, tablet, mobile and appmobile.
	 */
	public static final RMNMethodParam											SUPPORT												= new RMNMethodParam(false, "support", new RMNParamFormatEnum(
																																		"desktop", "tablet", "mobile", "appmobile"));
	public static final RMNMethodParam											SORT												= new RMNMethodParam(false, "sort", new RMNParamFormatEnum(
																																		"auto", "semi_auto", "algorithm"));
	public static final RMNMethodParam											MIN_SCORE											= new RMNMethodParam(false, "minScore", RMN_FORMAT_DOUBLE);
	/**
	 * orderByDate takes the integer format, not the boolean one used by the neighbouring fields.
	 */
	public static final RMNMethodParam											ORDER_BY_DATE										= new RMNMethodParam(false, "orderByDate", RMN_FORMAT_INTEGER);
	public static final RMNMethodParam											TIMESTAMP											= new RMNMethodParam(false, "timestamp", RMN_FORMAT_TIMESTAMP);
	/**
	 * Passes true under finger_print. NEWSLETTER_FINGER_PRINT uses the short name fp and passes
	 * false.
	 */
	public static final RMNMethodParam											FINGER_PRINT										= new RMNMethodParam(true, "finger_print", RMN_FORMAT_STRING);
	public static final RMNMethodParam											TEST_MODE											= new RMNMethodParam(false, "test_mode", RMN_FORMAT_BOOLEAN);
	public static final RMNMethodParam											SOURCE												= new RMNMethodParam(false, "source", RMN_FORMAT_STRING);
	/**
	 * Same wire name as the deprecated ID_STORE_REQUIRED, but in string format.
	 */
	@Deprecated
	public static final RMNMethodParam											ID_STORE_LIST										= new RMNMethodParam(true, "id_store", RMN_FORMAT_STRING);
	public static final RMNMethodParam											ID_MERCHANT_LIST									= new RMNMethodParam(true, "id_merchant", RMN_FORMAT_STRING);
	public static final RMNMethodParam											TAGS												= new RMNMethodParam(false, "tags", RMN_FORMAT_ARRAY);
	public static final RMNMethodParam											TYPE_FILTER											= new RMNMethodParam(false, "typeFilter", RMN_FORMAT_INTEGER);
	public static final RMNMethodParam											QUERY_REQUIRED										= new RMNMethodParam(true, "query", RMN_FORMAT_STRING);
	public static final RMNMethodParam											QUERY_OPTIONAL										= new RMNMethodParam(false, "query", RMN_FORMAT_STRING);
	public static final RMNMethodParam											SUGGEST												= new RMNMethodParam(false, "suggest", RMN_FORMAT_BOOLEAN);
	/**
	 * SORT_ID, SORT_NAME and SORT_SCORE share one format object, so a change to
	 * RMN_FORMAT_ENUM_SORT affects all three.
	 */
	public static final RMNMethodParam											SORT_ID												= new RMNMethodParam(false, "sortID", RMN_FORMAT_ENUM_SORT);
	public static final RMNMethodParam											SORT_NAME											= new RMNMethodParam(false, "sortName", RMN_FORMAT_ENUM_SORT);
	public static final RMNMethodParam											SORT_SCORE											= new RMNMethodParam(false, "sortScore", RMN_FORMAT_ENUM_SORT);
	/**
	 * The enum allows exactly two values: classic or advanced.
	 */
	public static final RMNMethodParam											MODE												= new RMNMethodParam(false, "mode", new RMNParamFormatEnum("classic", "advanced"));
	public static final RMNMethodParam											WITH_ALL_VALUES										= new RMNMethodParam(false, "with_all_values", RMN_FORMAT_BOOLEAN);
	public static final RMNMethodParam											NEWSLETTER_EMAIL_REQUIRED							= new RMNMethodParam(true, "email", RMN_FORMAT_STRING);
	/**
	 * Passes true without a suffix. The NEWSLETTER_* fields from user_agent to ip that follow all
	 * pass false and use the string format.
	 */
	public static final RMNMethodParam											NEWSLETTER_ID										= new RMNMethodParam(true, "id_newsletter", RMN_FORMAT_ID);
	public static final RMNMethodParam											NEWSLETTER_USER_AGENT								= new RMNMethodParam(false, "user_agent", RMN_FORMAT_STRING);
	public static final RMNMethodParam											NEWSLETTER_FINGER_PRINT								= new RMNMethodParam(false, "fp", RMN_FORMAT_STRING);
	public static final RMNMethodParam											NEWSLETTER_VIEWPORT									= new RMNMethodParam(false, "viewport", RMN_FORMAT_STRING);
	public static final RMNMethodParam											NEWSLETTER_IP										= new RMNMethodParam(false, "ip", RMN_FORMAT_STRING);
	/**
	 * The Java names HAS_MERCHANT_INFO and HAS_TAGS_INFO map to merchant_info and tags_info, which
	 * have no has prefix.
	 */
	public static final RMNMethodParam											HAS_MERCHANT_INFO									= new RMNMethodParam(false, "merchant_info", RMN_FORMAT_BOOLEAN);
	public static final RMNMethodParam											HAS_TAGS_INFO										= new RMNMethodParam(false, "tags_info", RMN_FORMAT_BOOLEAN);
	public static final RMNMethodParam											ONLY_MAIN											= new RMNMethodParam(false, "only_main", RMN_FORMAT_BOOLEAN);
	/**
	 * Required and in integer format, while TERMS_ACCEPTED is a required boolean.
	 */
	public static final RMNMethodParam											CURRENT_TERMS										= new RMNMethodParam(true, "current_terms", RMN_FORMAT_INTEGER);
}
