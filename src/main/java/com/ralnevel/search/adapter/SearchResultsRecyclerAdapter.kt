package com.ralnevel.search.adapter

import android.view.View

import com.ralnevel.R
import com.ralnevel.feed.holders.SuggestionViewHolder

import app.core.ui.adapter.AdapterBase
import app.core.ui.adapter.ItemListAdapter
import app.core.ui.adapter.holder.BaseViewHolder

/**
 * Renders search results in a RecyclerView on top of ItemListAdapter. The search-result view type
 * gets the row_search_result layout and a SuggestionViewHolder that receives the query. Every
 * other view type falls through to the base adapter's layout and holder.
 */
class SearchResultsRecyclerAdapter(listener: AdapterBase.ItemClickListener, private val query: String) : ItemListAdapter(listener) {

    override fun layoutResForViewType(viewType: Int): Int {
        return when(viewType) {
            ViewTypes.getSearchResultType() -> R.layout.row_search_result
            else -> super.layoutResForViewType(viewType)
        }
    }

    override fun createViewHolder(itemView: View, viewType: Int): BaseViewHolder {
        return when(viewType) {
            ViewTypes.getSearchResultType() -> SuggestionViewHolder(itemView, itemListener, query)
            else -> super.createViewHolder(itemView, viewType)
        }
    }
}
