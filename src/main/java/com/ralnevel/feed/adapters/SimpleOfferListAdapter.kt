/*
 * Shows every plain item as an offer row, using row_offer and an OfferViewHolder built with the
 * same three true flags as coupon rows in OfferListAdapter. No choice is made by item class. Other
 * view types come from OfferAdapterBase.
 */
package com.ralnevel.feed.adapters

import android.view.View
import app.core.ui.adapter.OfferAdapterBase
import app.core.ui.adapter.holder.BaseViewHolder
import com.ralnevel.R
import com.ralnevel.feed.holders.OfferViewHolder
import com.calvavik.ui.views.listview.BaseListView

class SimpleOfferListAdapter(listener: BaseListView) : OfferAdapterBase(listener) {

    override fun getLayoutRes(viewType: Int): Int {
        return when (viewType) {
            ViewTypes.itemType() -> R.layout.row_offer
            else -> super.getLayoutRes(viewType)
        }
    }

    override fun createViewHolder(itemView: View, viewType: Int): BaseViewHolder {
        return when (viewType) {
            ViewTypes.itemType() -> OfferViewHolder(itemView, listener, true, true, true)
            else -> super.createViewHolder(itemView, viewType)
        }
    }
}
