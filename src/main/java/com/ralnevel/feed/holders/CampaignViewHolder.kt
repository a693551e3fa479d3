/*
 * Binds a campaign row by loading only its illustration through ParallaxViewHolder, keyed by
 * campaignId; a null item returns early and leaves the row unchanged.
 */
package com.ralnevel.feed.holders

import android.view.View
import app.core.ui.adapter.AdapterBase
import app.core.ui.adapter.AdapterBase.ItemClickListener
import com.calvavik.api.v2.ralnevel.model.Campaign

class CampaignViewHolder(itemView: View, listener: ItemClickListener) : ParallaxViewHolder(itemView, listener) {

    override fun bind(adapter: AdapterBase?, o: Any?) {
        o ?: return
        with(o as Campaign) {
            loadIllustration(campaignId, image)
        }
    }
}
