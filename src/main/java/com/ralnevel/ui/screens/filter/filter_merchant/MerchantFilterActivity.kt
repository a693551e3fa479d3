/*
 * Lets the user pick offer types and tags for one merchant. The caller passes the merchant id,
 * name and current selection as intent extras. onCreate copies these into fields before
 * super.onCreate runs, so they are set when the presenter is built. On save, the chosen values go
 * back as two int arrays with RESULT_OK, under the same extra keys used for input.
 */
package com.ralnevel.ui.screens.filter.filter_merchant

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.core.ui.mvp.list.ListViewController
import com.ralnevel.R
import com.ralnevel.cache.BaseFilterActivity
import com.ralnevel.cache.FilterItem
import com.ralnevel.cache.FilterListBase
import com.ralnevel.cache.FilterView
import com.calvavik.api.v2.common.model.BaseMerchant
import com.calvavik.api.v2.common.model.CloudTag
import com.calvavik.api.v2.common.model.submodel.OfferType
import com.calvavik.ui.wrappers.ButtonWrapper
import com.calvavik.ui.wrappers.QuantityStringWrapper
import com.calvavik.ui.wrappers.ResourceStringWrapper

class MerchantFilterActivity : BaseFilterActivity(), FilterView {

    companion object {
        /**
         * Offer types are sent as their ids, and onCreate maps them back with
         * OfferType.getOfferType. Both arrays must be present because onCreate asserts them
         * non-null.
         */
        fun createIntent(context: Context, merchant: BaseMerchant, selectedOfferTypes: Set<OfferType>, selectedTagIds: Set<Int>): Intent
                = Intent(context, MerchantFilterActivity::class.java)
                    .putExtra("merchantId", merchant.merchantId)
                    .putExtra("merchantName", merchant.name)
                    .putExtra("selectedOfferTypes", selectedOfferTypes.map { it.id }.toIntArray())
                    .putExtra("selectedTagIds", selectedTagIds.toIntArray())
    }

    /**
     * Stays -1 when the intent has no merchantId extra.
     */
    private var merchantId = -1
    /**
     * The same set objects filled in onCreate are passed into MerchantFilterPresenter as the
     * initial selection.
     */
    private val selectedOfferTypes = HashSet<OfferType>()
    private val selectedTagIds = HashSet<Int>()

    override fun createController(baseListViewController: ListViewController, buttonWrapper: ButtonWrapper): FilterListBase
            = MerchantFilterPresenter(contextContainer, this, baseListViewController, buttonWrapper, merchantId,
            ResourceStringWrapper(R.string.merchant_filter_offer_type),
            ResourceStringWrapper(R.string.merchant_filter_tag),
            QuantityStringWrapper(R.plurals.merchant_filter_submit),
            ResourceStringWrapper(R.string.merchant_filter_no_offers),
            selectedOfferTypes,
            selectedTagIds
    )

    /**
     * Returns the selected offer type ids and tag ids as the activity result and finishes.
     */
    override fun updateSelection(savedFilters: Set<FilterItem<*>>)
    {
        // Each saved item's value is cast to OfferType, and values of any other type become null
        // and are dropped. For example, two offer types and one tag give an array of two offer
        // type ids.
        val offerTypeIds = savedFilters
            .map { it.getValue() as? OfferType }
            .mapNotNull { it?.id }
            .toTypedArray()
            .toIntArray()

        // The same filtering keeps only CloudTag values, so with that example the result is one
        // tag id.
        val tagIds = savedFilters
            .map { it.getValue() as? CloudTag}
            .mapNotNull { it?.tagId }
            .toTypedArray()
            .toIntArray()

        val data = Intent()
        data.putExtra("selectedOfferTypes", offerTypeIds)
        data.putExtra("selectedTagIds", tagIds)
        setResult(Activity.RESULT_OK, data)

        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        // Both initScreen and the extra reads come before super.onCreate, so merchantId and the
        // sets are filled before the base class runs.
        initScreen("MerchantFilterActivity", true)

        merchantId = intent.getIntExtra("merchantId", -1)
        val merchantName = intent.getStringExtra("merchantName")

        // The !! throws if the intent lacks this array, as happens when it was not built with
        // createIntent.
        intent.getIntArrayExtra("selectedOfferTypes")!!.forEach {
            selectedOfferTypes.add(OfferType.getOfferType(it))
        }

        intent.getIntArrayExtra("selectedTagIds")!!.forEach {
            selectedTagIds.add(it)
        }

        super.onCreate(savedInstanceState)
    }
}
