/*
 * Binds a category row: it clears the icon and name, loads the illustration and the icon
 * asynchronously, both keyed by categoryId, and then sets the name. Views are looked up lazily on
 * first use.
 */
package com.ralnevel.feed.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.core.ui.adapter.AdapterBase
import app.core.ui.adapter.AdapterBase.ItemClickListener
import com.ralnevel.R
import com.calvavik.api.v2.common.model.CloudCategory
import com.calvavik.utils.AsyncImageLoader

class CategoryViewHolder(itemView: View, listener: ItemClickListener) : ParallaxViewHolder(itemView, listener) {

    private val iconView by lazy { itemView.findViewById<ImageView>(R.id.imageViewIcon) }
    private val nameView by lazy { itemView.findViewById<TextView>(R.id.textViewName) }

    override fun bind(adapter: AdapterBase?, o: Any?) {
        o ?: return

        // Clearing first keeps a reused holder from showing another category's icon or name while
        // the new icon loads.
        iconView.setImageBitmap(null)
        nameView.text = null

        o as CloudCategory

        loadIllustration(o.categoryId, o.image)

        AsyncImageLoader.loadImage(iconView, o.categoryId, o.icon)
        nameView.text = o.name
    }
}
