/*
 * Binds one filter entry as a title plus a switch; toggling the switch writes the new state into
 * the FilterItem, reports the item to the click listener and recolors the title.
 */
package com.ralnevel.feed.holders

import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.core.ui.adapter.AdapterBase
import app.core.ui.adapter.AdapterBase.ItemClickListener
import app.core.ui.adapter.holder.BaseViewHolder
import com.ralnevel.R
import com.ralnevel.cache.FilterItem

class FilterItemViewHolder(itemView: View, listener: ItemClickListener) : BaseViewHolder(itemView, listener) {

    private val titleView = itemView.findViewById<TextView>(R.id.titleTextView)
    private val switchView = itemView.findViewById<Switch>(R.id.filterItemSwitch)

    private fun setTitleColor(checked: Boolean) {
        titleView.setTextColor(if (checked) ContextCompat.getColor(context, R.color.theme) else ContextCompat.getColor(context, R.color.text_subtitle_default))
    }

    override fun bind(adapter: AdapterBase?, item: Any?) {
        val filterItem = item as FilterItem<*>
        val label = filterItem.label
        val nbItems = filterItem.id

        // A non-null id appends the formatted filter_item_nb_elements string to the label; a null
        // id leaves the label alone.
        val title = nbItems?.let {
            label + context.getString(R.string.filter_item_nb_elements, it)
        } ?: label

        // Detaching the old listener first keeps setting isChecked on a recycled cell from firing
        // a listener that writes into and reports the previously bound item.
        switchView.setOnCheckedChangeListener(null)
        titleView.text = title
        switchView.isChecked = filterItem.isChecked
        setTitleColor(filterItem.isChecked)
        switchView.setOnCheckedChangeListener { _, isChecked ->
            filterItem.isChecked = isChecked
            listener?.onItemClick(filterItem)
            setTitleColor(isChecked)
        }

    }
}
