/*
 * Binds an offer campaign row. It resets the logo, title, merchant and exclusivity tag, loads the
 * campaign illustration, and then fills the rest from the campaign's offer if there is one.
 * Without an offer the row keeps only the illustration and the cleared fields.
 */
package com.ralnevel.feed.holders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.core.ui.adapter.AdapterBase
import app.core.ui.adapter.AdapterBase.ItemClickListener
import app.core.ui.util.animateVisibility
import com.ralnevel.R
import com.calvavik.api.v2.ralnevel.model.Campaign
import com.calvavik.utils.AsyncImageLoader

class CouponViewHolder(itemView: View, listener: ItemClickListener) : ParallaxViewHolder(itemView, listener) {

    private val logoView by lazy { itemView.findViewById<ImageView>(R.id.imageViewLogo) }
    private val tagLayout by lazy { itemView.findViewById<ViewGroup>(R.id.layoutTagExclu) }
    private val titleView by lazy { itemView.findViewById<TextView>(R.id.textViewTitle) }
    private val merchantView by lazy { itemView.findViewById<TextView>(R.id.textViewMerchant) }

    override fun bind(adapter: AdapterBase?, o: Any?) {
        o ?: return

        logoView.setImageBitmap(null)
        titleView.text = null
        merchantView.text = null

        tagLayout.animateVisibility(false)

        with(o as Campaign) {
            loadIllustration(campaignId, image)

            offer?.run {
                // The logo is keyed by the campaign's id rather than the merchant's and falls back
                // to the placeholder drawable. The title prefers the offer's own title and uses
                // the campaign's title when that is null.
                AsyncImageLoader.loadImage(logoView, this@with.campaignId, merchant?.logo,
                        R.drawable.merchant_logo_placeholder)
                titleView.text = title ?: this@with.title
                merchantView.text = merchant?.name
                tagLayout.animateVisibility(isExclusive)
            }
        }
    }
}
