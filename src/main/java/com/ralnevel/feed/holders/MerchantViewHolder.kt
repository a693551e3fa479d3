/*
 * Binds a merchant cell that shows the merchant's name until its logo loads, with an optional
 * action icon driven by an ActionCellManager. The constructor sizes the logo card from the screen
 * width and may apply grid margins. Only when a manager is given does it register the holder and
 * set up the icon. bind resets the name, logo and icon state for the recycled cell. Clicks either
 * toggle the merchant's selection in the manager or go straight to the item click listener with
 * the bound merchant.
 */
package com.ralnevel.feed.holders

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import app.core.ui.action.ActionCellManager
import app.core.ui.action.ActionVisibility
import app.core.ui.adapter.AdapterBase
import app.core.ui.adapter.AdapterBase.ItemClickListener
import app.core.ui.adapter.holder.BaseViewHolder
import app.core.ui.util.ViewAnimUtils
import com.ralnevel.R
import com.calvavik.api.v2.common.model.BaseMerchant
import com.calvavik.utils.AsyncImageLoader
import com.squareup.picasso.Callback

class MerchantViewHolder(itemView: View, listener: ItemClickListener,
                         private val actionManager: ActionCellManager<BaseMerchant>?, useGridMargins: Boolean = false,
                         applyRightMargin: Boolean = false) :
    BaseViewHolder(itemView, listener), ActionVisibility {

    private val logoView = itemView.findViewById<ImageView>(R.id.logoImageView)
    private val nameView = itemView.findViewById<TextView>(R.id.textViewMerchantNamePlaceholder)
    private val actionView = itemView.findViewById<ImageView>(R.id.actionView)

    private lateinit var merchant: BaseMerchant

    init {
        val logoCardView = itemView.findViewById<View>(R.id.logoCardView)
        itemView.setOnClickListener(this)

        // Size the logo card from a third of the screen width
        val params = logoCardView.getLayoutParams()
        // Height is 0.888 of a third of the screen width, rounded twice: with widthPixels 1080,
        // 1080 / 3 = 360 and 360 * 0.888 = 319.68, which rounds to 320.
        params.height = Math.round(Math.round((context.resources.displayMetrics.widthPixels / 3.0f)) * 0.888f)

        logoCardView.setLayoutParams(params)

        if (useGridMargins) {
            applyGridMargins(applyRightMargin)
        }

        // Without a manager the icon gets no click listener and its visibility is never set here,
        // and onClick sends every click to the item listener.
        if (actionManager != null) {
            actionManager.register(this)

            actionView.setOnClickListener(this)
            actionView.setImageDrawable(actionManager.iconFactory().create(contextContainer))
            setActionVisible(actionManager.isEnabled())
        }
    }

    override fun setActionVisible(visible: Boolean) {
        ViewAnimUtils.setVisible(actionView, visible)
    }

    override fun bind(adapter: AdapterBase?, item: Any?) {
        merchant = item as BaseMerchant

        nameView.text = merchant.name
        // The name shows until a logo has loaded. With no logo URL nothing is loaded and the logo
        // (maybe another merchant's, in a reused cell) is hidden; a failed load hides it too. Hidden
        // is INVISIBLE, so it keeps its space.
        ViewAnimUtils.setVisible(nameView, true)
        if (!TextUtils.isEmpty(merchant.logo)) {
            AsyncImageLoader
                .loadImage(logoView, merchant.identifier, merchant.logo, 0, object : Callback {
                    override fun onSuccess() {
                        ViewAnimUtils.setVisible(logoView, true)
                        ViewAnimUtils.setVisible(nameView, false)
                    }

                    override fun onError(e: Exception) {
                        ViewAnimUtils.setVisible(logoView, false, View.INVISIBLE)
                    }
                })
        } else {
            ViewAnimUtils.setVisible(logoView, false, View.INVISIBLE)
        }

        actionManager?.let {
            actionView.isActivated = it.isSelected(merchant)
        }
    }

    /**
     * Left, top and bottom get the grid_cell_spacing margin, and right gets it only when right is
     * true; layout params of other types, or none, are left unchanged.
     */
    fun applyGridMargins(right: Boolean) {
        val marginSize = context.resources.getDimensionPixelOffset(R.dimen.grid_cell_spacing)
        val marginRight = if (right) marginSize else 0
        itemView.layoutParams?.let {
            if (it is LinearLayout.LayoutParams) {
                it.setMargins(marginSize, marginSize, marginRight, marginSize)
                itemView.layoutParams = it
            } else if (it is GridLayoutManager.LayoutParams) {
                it.setMargins(marginSize, marginSize, marginRight, marginSize)
                itemView.layoutParams = it
            }
        }
    }

    override fun onClick(v: View) {
        actionManager?.let {
            // When the icon is visible, the return below means item clicks never reach
            // onItemClick; a click off the icon is dropped unless the manager is always active.
            if (ViewAnimUtils.isVisible(actionView)) {
                // Only intercept if we're specifically clicked, or always active
                if (it.isAlwaysActive() || v === actionView) {
                    super.onClick(v)

                    actionView.isActivated = !actionView.isActivated
                    if (actionView.isActivated) {
                        it.select(merchant)
                    } else if (it.isSelected(merchant)) {
                        it.deselect(merchant)
                    }
                }
                return
            }

        }
        // merchant is lateinit, so this needs bind to have run first.
        listener?.onItemClick(merchant)
    }
}
