/*
 * Supplies a view holder whose bind does nothing, so the row keeps its inflated layout unchanged.
 */
package com.ralnevel.feed.holders

import android.view.View

import app.core.ui.adapter.AdapterBase
import app.core.ui.adapter.holder.BaseViewHolder

internal class EmptyViewHolder(itemView: View, listener: AdapterBase.ItemClickListener) : BaseViewHolder(itemView, listener) {
    override fun bind(adapter: AdapterBase?, value: Any?) {} // Don't need to do anything here.
}
