/*
 * Builds, once per process, label maps holding the text shown for each list state (generic error,
 * timeout, maintenance, network problem, no result) for each kind of list. Every string is read
 * from resources in the constructor, so the context given to the first get call decides the texts,
 * and every later call returns that same instance. Callers take a map through its public property,
 * as the saved offers screen does with savedOffers; nearby, storeAddress and city are filled here
 * but only reachable inside this class.
 */
package com.ralnevel.errors

import android.content.Context
import com.ralnevel.errors.ErrorPicto
import com.ralnevel.R
import com.calvavik.ui.views.listview.ItemLabelMap

/**
 * Holds all Error messages displayed to the user in the feeds
 */
class ListViewMessages private constructor(activity: Context) {
    /**
     * Coupons
     */
    val coupons = ItemLabelMap()
    /**
     * Shares every text with coupons except the no-result message, which uses the filtered
     * variant.
     */
    val filteredCoupons = ItemLabelMap()
    /**
     * Nearby coupons
     */
    private val nearby = ItemLabelMap()

    /**
     * Labels for saved offers; SavedOffersFragment passes this map to its presenter.
     */
    val savedOffers = ItemLabelMap()

    /**
     * Favorites
     */
    val favorites = ItemLabelMap()


    /**
     * Store Addresses
     */
    private val storeAddress = ItemLabelMap()

    /**
     * Merchant list
     */
    val merchant = ItemLabelMap()

    /**
     * Cities list
     */
    private val city = ItemLabelMap()

    /**
     * Category list
     */
    val category = ItemLabelMap()

    /**
     * Each map receives one label for each of the five ErrorPicto states, and the timeout text is
     * the same error_timestamp string for every list. Strings are resolved once here, so a later
     * language change is not picked up, since get never builds a second instance.
     */
    init {

        // Retrieve Activity's resources
        val resources = activity.getResources()
        // Texts for Coupons
        coupons.setLabel(ErrorPicto.error, resources.getString(R.string.listview_coupon_error))
        coupons.setLabel(ErrorPicto.timeoutError, resources.getString(R.string.error_timestamp))
        coupons.setLabel(ErrorPicto.maintenanceError, resources.getString(R.string.listview_coupon_maintenance))
        coupons.setLabel(ErrorPicto.wifiError, resources.getString(R.string.listview_coupon_network_problem))
        coupons.setLabel(ErrorPicto.noResult, resources.getString(R.string.listview_coupon_no_result))
        // Texts for filtered coupons
        filteredCoupons.setLabel(ErrorPicto.error, resources.getString(R.string.listview_coupon_error))
        filteredCoupons.setLabel(ErrorPicto.timeoutError, resources.getString(R.string.error_timestamp))
        filteredCoupons.setLabel(ErrorPicto.maintenanceError, resources.getString(R.string.listview_coupon_maintenance))
        filteredCoupons.setLabel(ErrorPicto.wifiError, resources.getString(R.string.listview_coupon_network_problem))
        filteredCoupons.setLabel(ErrorPicto.noResult, resources.getString(R.string.listview_filtered_coupon_no_result))
        // Texts for nearby coupons
        nearby.setLabel(ErrorPicto.error, resources.getString(R.string.listview_nearby_error))
        nearby.setLabel(ErrorPicto.timeoutError, resources.getString(R.string.error_timestamp))
        nearby.setLabel(ErrorPicto.maintenanceError, resources.getString(R.string.listview_nearby_maintenance))
        nearby.setLabel(ErrorPicto.wifiError, resources.getString(R.string.listview_nearby_network_problem))
        nearby.setLabel(ErrorPicto.noResult, resources.getString(R.string.listview_nearby_no_result))
        // Texts for saved coupons
        savedOffers.setLabel(ErrorPicto.error, resources.getString(R.string.listview_saved_offer_error))
        savedOffers.setLabel(ErrorPicto.timeoutError, resources.getString(R.string.error_timestamp))
        savedOffers.setLabel(ErrorPicto.maintenanceError, resources.getString(R.string.listview_saved_offer_maintenance))
        savedOffers.setLabel(ErrorPicto.wifiError, resources.getString(R.string.listview_saved_offer_network_problem))
        savedOffers.setLabel(ErrorPicto.noResult, resources.getString(R.string.listview_saved_offer_no_result))
        // Texts for favorites
        favorites.setLabel(ErrorPicto.error, resources.getString(R.string.listview_favorite_error))
        favorites.setLabel(ErrorPicto.timeoutError, resources.getString(R.string.error_timestamp))
        favorites.setLabel(ErrorPicto.maintenanceError, resources.getString(R.string.listview_favorite_maintenance))
        favorites.setLabel(ErrorPicto.wifiError, resources.getString(R.string.listview_favorite_network_problem))
        favorites.setLabel(ErrorPicto.noResult, resources.getString(R.string.listview_favorite_no_result))
        // Texts for store addresses
        storeAddress.setLabel(ErrorPicto.error, resources.getString(R.string.listview_storeaddress_error))
        storeAddress.setLabel(ErrorPicto.timeoutError, resources.getString(R.string.error_timestamp))
        storeAddress.setLabel(ErrorPicto.maintenanceError, resources.getString(R.string.listview_storeaddress_maintenance))
        storeAddress.setLabel(ErrorPicto.wifiError, resources.getString(R.string.listview_storeaddress_network_problem))
        storeAddress.setLabel(ErrorPicto.noResult, resources.getString(R.string.listview_storeaddress_no_result))
        // Texts for merchants
        merchant.setLabel(ErrorPicto.error, resources.getString(R.string.listview_merchant_error))
        merchant.setLabel(ErrorPicto.timeoutError, resources.getString(R.string.error_timestamp))
        merchant.setLabel(ErrorPicto.maintenanceError, resources.getString(R.string.listview_merchant_maintenance))
        merchant.setLabel(ErrorPicto.wifiError, resources.getString(R.string.listview_merchant_network_problem))
        merchant.setLabel(ErrorPicto.noResult, resources.getString(R.string.listview_merchant_no_result))
        // Texts for cities
        city.setLabel(ErrorPicto.error, resources.getString(R.string.listview_city_error))
        city.setLabel(ErrorPicto.timeoutError, resources.getString(R.string.error_timestamp))
        city.setLabel(ErrorPicto.maintenanceError, resources.getString(R.string.listview_city_maintenance))
        city.setLabel(ErrorPicto.wifiError, resources.getString(R.string.listview_city_network_problem))
        city.setLabel(ErrorPicto.noResult, resources.getString(R.string.listview_city_no_result))
        // Texts for categories
        category.setLabel(ErrorPicto.error, resources.getString(R.string.listview_category_error))
        category.setLabel(ErrorPicto.timeoutError, resources.getString(R.string.error_timestamp))
        category.setLabel(ErrorPicto.maintenanceError, resources.getString(R.string.listview_category_maintenance))
        category.setLabel(ErrorPicto.wifiError, resources.getString(R.string.listview_category_network_problem))
        category.setLabel(ErrorPicto.noResult, resources.getString(R.string.listview_category_no_result))
    }

    /**
     * Holds the single shared instance, created lazily by get.
     */
    companion object {

        // Unique instance
        private var instance: ListViewMessages? = null

        /**
         * Double-checked locking: the outer null test avoids taking the lock on every call, and
         * the inner test stops two threads that both saw null from building two instances. The
         * context is used only on the first call and ignored afterwards.
         */
        fun get(context: Context): ListViewMessages {
            // If no instance
            if (instance == null) {
                // Synchronized instanciation checking if instance has been
                // instanciated once the lock is released
                synchronized(ListViewMessages::class.java) {
                    // If another thread had initialized the instance
                    if (instance == null) {
                        // The context is only used to read resources in the constructor; no
                        // reference to it is stored as a property.
                        instance = ListViewMessages(context)
                    }
                }
            }
            // Non-null here because it was either already set or assigned just above.
            return instance!!
        }
    }
}
