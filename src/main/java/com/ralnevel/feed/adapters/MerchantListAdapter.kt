/*
 * Shows merchants as cells in a list built on ItemListAdapter, passing adInterval straight to that
 * base with a default of -1. Each plain item gets view_cell_merchant and a MerchantViewHolder that
 * receives merchantManager, which may be null. All other view types go to the base.
 */
package com.ralnevel.feed.adapters

import android.view.View
import app.core.ui.action.ActionCellManager
import app.core.ui.adapter.AdapterBase.ItemClickListener
import app.core.ui.adapter.ItemListAdapter
import app.core.ui.adapter.holder.BaseViewHolder
import com.ralnevel.R
import com.ralnevel.feed.holders.MerchantViewHolder
import com.calvavik.api.v2.common.model.BaseMerchant

class MerchantListAdapter(listener: ItemClickListener,
                          private val merchantManager: ActionCellManager<BaseMerchant>?,
                          adInterval: Int = -1)
    : ItemListAdapter(listener, adInterval) {

    override fun getLayoutRes(viewType: Int): Int {
        return when (viewType) {
            ViewTypes.itemType() -> R.layout.view_cell_merchant
            else -> super.getLayoutRes(viewType)
        }
    }

    override fun createViewHolder(itemView: View, viewType: Int): BaseViewHolder {
        return when (viewType) {
            ViewTypes.itemType() -> MerchantViewHolder(itemView, listener, merchantManager)
            else -> super.createViewHolder(itemView, viewType)
        }
    }
}
