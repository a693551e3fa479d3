/*
 * Lays out a mixed feed of coupons, campaigns and categories, each with its own row layout and
 * holder. getItemViewType splits the base's plain item type by the item's class, and getLayoutRes
 * and createViewHolder map each resulting type to a layout and a holder. Any type the base
 * produced, including plain items of other classes, is left to OfferAdapterBase.
 */
package com.ralnevel.feed.adapters

import android.view.View
import app.core.ui.adapter.AdapterBase.ItemClickListener
import app.core.ui.adapter.OfferAdapterBase
import app.core.ui.adapter.holder.BaseViewHolder
import com.ralnevel.R
import com.ralnevel.feed.holders.CampaignViewHolder
import com.ralnevel.feed.holders.CategoryViewHolder
import com.ralnevel.feed.holders.CouponViewHolder
import com.ralnevel.feed.holders.OfferViewHolder
import com.calvavik.api.v2.common.model.BaseCoupon
import com.calvavik.api.v2.common.model.CloudCategory
import com.calvavik.api.v2.ralnevel.model.Campaign

class OfferListAdapter(listener: ItemClickListener) : OfferAdapterBase(listener) {

    private companion object {
        @Deprecated(message = "Internal use only")
        private const val baseCouponType = 10
        @Deprecated(message = "Internal use only")
        private const val campaignOfferType = 11
        @Deprecated(message = "Internal use only")
        private const val campaignEventType = 12
        @Deprecated(message = "Internal use only")
        private const val categoryType = 13
    }

    override fun getItemViewType(position: Int): Int {
        val itemViewType = super.getItemViewType(position)
        if (itemViewType == ViewTypes.itemType()) {
            val item = getItem(position)
            // Campaigns are split by isOfferCampaign: offer campaigns use row_campaign_offer with
            // CouponViewHolder, and the others use row_campaign_event with CampaignViewHolder. For
            // example, a Campaign whose isOfferCampaign is false gets campaignEventType.
            return when (item) {
                is BaseCoupon -> baseCouponType
                is Campaign -> if (item.isOfferCampaign) campaignOfferType else campaignEventType
                is CloudCategory -> categoryType
                else -> itemViewType
            }
        }
        return itemViewType
    }

    /**
     * The plain item type is not matched here, so items of unmatched classes get whatever layout
     * and holder OfferAdapterBase provides.
     */
    override fun getLayoutRes(viewType: Int): Int {
        return when (viewType) {
            baseCouponType -> R.layout.row_offer
            campaignOfferType -> R.layout.row_campaign_offer
            campaignEventType -> R.layout.row_campaign_event
            categoryType -> R.layout.row_category
            else -> super.getLayoutRes(viewType)
        }
    }

    override fun createViewHolder(itemView: View, viewType: Int): BaseViewHolder {
        return when (viewType) {
            baseCouponType -> OfferViewHolder(itemView, listener, true, true, true)
            campaignOfferType -> CouponViewHolder(itemView, listener)
            campaignEventType -> CampaignViewHolder(itemView, listener)
            categoryType -> CategoryViewHolder(itemView, listener)
            else -> super.createViewHolder(itemView, viewType)
        }
    }
}
