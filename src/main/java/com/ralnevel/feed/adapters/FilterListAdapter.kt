/*
 * Builds a filter list out of three kinds of rows: ItemKey items become headers, EmptyListState
 * items become separators and other plain items become filter entries. getItemViewType chooses the
 * type from the item's class, and getLayoutRes and createViewHolder turn that type into a layout
 * and a holder. Types not produced here are handed back to AdapterBase.
 */
package com.ralnevel.feed.adapters

import android.view.View
import app.core.ui.adapter.AdapterBase
import app.core.ui.adapter.AdapterBase.ItemClickListener
import app.core.ui.adapter.holder.BaseViewHolder
import app.core.ui.adapter.holder.HeaderViewHolder
import com.ralnevel.R
import com.ralnevel.feed.holders.EmptyViewHolder
import com.ralnevel.feed.holders.FilterItemViewHolder
import com.calvavik.ui.views.listview.EmptyListState
import com.calvavik.ui.views.listview.ItemKey

class FilterListAdapter(listener: ItemClickListener) : AdapterBase(listener) {

    private companion object {
        @Deprecated(message = "Internal use only")
        private const val headerType = 100
        @Deprecated(message = "Internal use only")
        private const val separatorType = 101
    }

    /**
     * A header or separator is chosen only when the base reports the plain item type, so an item
     * the base already classed otherwise keeps its class. The ItemKey test runs first, so it wins
     * for an item that matches both checks.
     */
    override fun getItemViewType(position: Int): Int {
        val itemViewType = super.getItemViewType(position)
        if (itemViewType == ViewTypes.itemType() && getItem(position) is ItemKey)
            return headerType
        if (itemViewType == ViewTypes.itemType() && getItem(position) is EmptyListState)
            return separatorType
        return itemViewType
    }

    override fun getLayoutRes(viewType: Int): Int {
        return when {
            viewType == headerType -> R.layout.row_filter_header
            viewType == separatorType -> R.layout.row_filter_separator
            viewType == ViewTypes.itemType() -> R.layout.row_filter_item
            else -> super.getLayoutRes(viewType)
        }
    }

    override fun createViewHolder(itemView: View, viewType: Int): BaseViewHolder {
        return when (viewType) {
            headerType -> HeaderViewHolder(itemView, listener)
            separatorType -> EmptyViewHolder(itemView, listener)
            ViewTypes.itemType() -> FilterItemViewHolder(itemView, listener)
            else -> super.createViewHolder(itemView, viewType)
        }
    }
}
