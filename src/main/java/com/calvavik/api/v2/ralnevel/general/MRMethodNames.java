/*
 * Holds the relative method paths of the Cloud API as string constants, each written as
 * resource/action, for example user/login. It has no state, behaviour or validation.
 */
package com.calvavik.api.v2.ralnevel.general;

/**
 * Only static final String fields. Nothing here checks the strings, so a misspelt path still
 * compiles.
 */
public class MRMethodNames {
	// User related
	public static final String	USER_CHANGE_EMAIL				= "user/changeEmail";
	public static final String	USER_CHANGE_PASSWORD			= "user/changePassword";
	public static final String	USER_GET_DETAILS				= "user/getDetails";
	public static final String	USER_LOGIN						= "user/login";
	public static final String	USER_LOGIN_VIA_FACEBOOK			= "user/loginViaFacebook";
	public static final String	USER_LOGOUT						= "user/logout";
	public static final String	USER_REGISTER_THEN_LOGIN		= "user/registerThenLogin";
	public static final String	USER_RESET_PASSWORD				= "user/resetPassword";
	public static final String	USER_SUGGEST					= "user/suggest";
	public static final String	USER_UPDATE						= "user/update";
	// Coupon / Offer related
	@Deprecated
	public static final String	COUPON_GET_DETAILS				= "coupon/getDetails";
	/**
	 * Deprecated along with COUPON_GET_DETAILS, so the compiler warns at each use of either. Offer
	 * lookups use the offer/ prefix instead.
	 */
	@Deprecated
	public static final String	COUPON_GET_CODE					= "coupon/getCode";
	/**
	 * Unlike storeAddress/getByStore, this action name ends in MerchantId, so the suffix must be
	 * kept exactly as written.
	 */
	public static final String	OFFER_GET_BY_MERCHANT			= "offer/getByMerchantId";
	// Merchant related
	public static final String	MERCHANT_GET_DETAILS			= "merchant/getDetails";
	public static final String	MERCHANT_SEARCH					= "merchant/search";
	// StoreAddress related
	public static final String	STORE_ADDRESS_GET_BY_STORE		= "storeAddress/getByStore";
	public static final String	STORE_ADDRESS_GET_DETAILS		= "storeAddress/getDetails";
	public static final String	STORE_ADDRESS_GET_NEARBY		= "storeAddress/getNearby";
	// AppEvent related
	public static final String	APP_EVENT_GET_DETAILS			= "appEvent/getDetails";
	// Cloud Category related
	public static final String	CLOUD_CATEGORY_GET_LIST			= "categories/getList";
	/**
	 * The resource segment is categories, not a form of the constant's CLOUD_CATEGORY prefix. The
	 * value, not the name, is what decides the path.
	 */
	public static final String	CLOUD_CATEGORY_GET_DETAILS		= "categories/getDetails";
	// User consent related
	public static final String	GET_PAGES_TO_APPROVE			= "userConsent/getPagesToApprove";
	/**
	 * Both userConsent paths drop the resource prefix from their constant names, unlike the other
	 * groups.
	 */
	public static final String	APPROVE_PAGES					= "userConsent/approvePages";
	// Newsletter
	public static final String	NEWSLETTER_SIGNUP				= "newsletter/signup";
	public static final String	NEWSLETTER_CHECK				= "newsletter/check";
	public static final String	NEWSLETTER_UNSIGN				= "newsletter/unsign";
	// Coupon Store
	public static final String	COUPON_STORE_GET_NATIONAL_OFFERS	= "couponStore/getNationalOffers";
	// Pinning stuff
	public static final String	PINNED_OBJECT_ADD				= "pinnedObject/add";
	/**
	 * MRMethodParameters has matching PINNED_OBJECT_* constants for ids, type, model, joins and
	 * sort.
	 */
	public static final String	PINNED_OBJECT_REMOVE			= "pinnedObject/remove";
	public static final String	PINNED_OBJECT_GET_LIST			= "pinnedObject/getList";
	// Misc
	public static final String	APP_GET_HOME					= "app/getHome";
}
