/*
 * Lists coupons as offer rows, each backed by an ActionCouponViewHolder. Only the plain item type
 * is customised; every other view type falls through to AdapterBase for both layout and holder.
 */
package com.ralnevel.feed.adapters

import android.view.View
import app.core.ui.action.ActionCellManager
import app.core.ui.adapter.AdapterBase
import app.core.ui.adapter.AdapterBase.ItemClickListener
import app.core.ui.adapter.holder.BaseViewHolder
import com.ralnevel.R
import com.ralnevel.feed.holders.ActionCouponViewHolder
import com.calvavik.api.v2.common.model.BaseCoupon

/**
 * actionCellManager is kept for the adapter's lifetime, and the same instance is handed to every
 * item holder built in createViewHolder.
 */
class CouponActionListAdapter(listener: ItemClickListener,
                              private val actionCellManager: ActionCellManager<BaseCoupon>)
    : AdapterBase(listener) {

    override fun getLayoutRes(viewType: Int): Int {
        return when (viewType) {
            ViewTypes.itemType() -> R.layout.row_offer
            else -> super.getLayoutRes(viewType)
        }
    }

    override fun createViewHolder(itemView: View, viewType: Int): BaseViewHolder {
        return when (viewType) {
            ViewTypes.itemType() -> ActionCouponViewHolder(itemView, listener,
                    useMerchantLogo = true,
                    showMerchantName = true,
                    showSaved = false,
                    actionManager = actionCellManager)
            else -> super.createViewHolder(itemView, viewType)
        }
    }
}
