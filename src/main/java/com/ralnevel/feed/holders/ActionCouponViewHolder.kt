/*
 * Shows a coupon cell, through OfferViewHolder, with an extra action icon whose activated state
 * mirrors whether the shared ActionCellManager has selected the bound coupon. The init block
 * registers the holder and sets the icon and its visibility from the manager. bind reads the
 * selection, and a click on a visible icon toggles it both on screen and in the manager.
 */
package com.ralnevel.feed.holders

import android.view.View
import android.widget.ImageView
import app.core.ui.action.ActionCellManager
import app.core.ui.action.ActionVisibility
import app.core.ui.adapter.AdapterBase
import app.core.ui.adapter.AdapterBase.ItemClickListener
import app.core.ui.util.ViewAnimUtils
import com.ralnevel.R
import com.calvavik.api.v2.common.model.BaseCoupon

class ActionCouponViewHolder(itemView: View, listener: ItemClickListener,
                             useMerchantLogo: Boolean, showMerchantName: Boolean, showSaved: Boolean,
                             private val actionManager: ActionCellManager<BaseCoupon>) :
    OfferViewHolder(itemView, listener, useMerchantLogo, showMerchantName, showSaved), ActionVisibility {

    private lateinit var coupon: BaseCoupon

    private val actionView = itemView.findViewById<ImageView>(R.id.imageViewAction)

    init {
        actionManager.register(this)

        actionView.setOnClickListener(this)
        actionView.setImageDrawable(actionManager.iconFactory().create(contextContainer))
        setActionVisible(actionManager.isEnabled())
    }

    override fun setActionVisible(visible: Boolean) {
        ViewAnimUtils.setVisible(actionView, visible)
    }

    override fun bind(adapter: AdapterBase?, item: Any?) {
        super.bind(adapter, item)

        coupon = item as BaseCoupon

        // Recycled cells carry the previous coupon's icon state, so it is reset from the manager
        // on each bind.
        actionView.isActivated = actionManager.isSelected(coupon)
    }

    override fun onClick(v: View) {
        // With the icon shown, a click elsewhere on the cell does nothing unless the manager is
        // always active; with it hidden, every click goes to the normal cell handling.
        if (ViewAnimUtils.isVisible(actionView)) {
            // Only intercept if we're specifically clicked, or always active
            if (actionManager.isAlwaysActive() || v === actionView) {
                super.onClick(v)

                actionView.isActivated = !actionView.isActivated
                if (actionView.isActivated) {
                    actionManager.select(coupon)
                } else {
                    actionManager.deselect(coupon)
                }
            }
        } else {
            super.onClick(v)
        }
    }
}
