/*
 * Shows a list in which cashback entries and error messages get their own rows, while every other
 * plain item is drawn as an offer row. getItemViewType refines the base's plain item type by the
 * item's class. getLayoutRes and createViewHolder then map each type to a layout and a holder, so
 * all three methods must agree on the same set of type values. View types that are not plain items
 * are left to AdapterBase.
 */
package com.ralnevel.feed.adapters

import android.view.View
import app.core.ui.adapter.AdapterBase
import app.core.ui.adapter.holder.BaseViewHolder
import com.ralnevel.R
import com.ralnevel.feed.holders.CashbackViewHolder
import com.ralnevel.feed.holders.ErrorViewHolder
import com.ralnevel.feed.holders.OfferViewHolder
import com.calvavik.api.v2.common.model.Cashback
import com.calvavik.ui.views.listview.BaseListView
import com.calvavik.ui.views.listview.ErrorElement

class CashbackListAdapter(listener: BaseListView) : AdapterBase(listener) {

    /**
     * These extra types are compared in getLayoutRes and createViewHolder before falling back to
     * super, so they must stay distinct from ViewTypes.itemType().
     */
    private companion object {
        private const val errorType = 101
        private const val cashbackType = 102
    }

    override fun getItemViewType(position: Int): Int {
        val itemViewType = super.getItemViewType(position)
        // Only plain item rows are split by class; any other type from the base passes through
        // unchanged.
        if (itemViewType == ViewTypes.itemType()) {
            val item = getItem(position)
            return when (item) {
                is Cashback -> cashbackType
                is ErrorElement -> errorType
                else -> itemViewType
            }
        }
        return itemViewType
    }

    override fun getLayoutRes(viewType: Int): Int {
        return when (viewType) {
            ViewTypes.itemType() -> R.layout.row_offer
            cashbackType -> R.layout.row_cashback
            errorType -> R.layout.listview_error_message
            else -> super.getLayoutRes(viewType)
        }
    }

    override fun createViewHolder(itemView: View, viewType: Int): BaseViewHolder {
        return when (viewType) {
            ViewTypes.itemType() -> OfferViewHolder(itemView, listener, false, false, true)
            cashbackType -> CashbackViewHolder(itemView, listener)
            errorType -> ErrorViewHolder(itemView)
            else -> super.createViewHolder(itemView, viewType)
        }
    }
}
