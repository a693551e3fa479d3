/*
 * Feeds an expandable list of search results, one group for each SearchType in resultTypes. The
 * constructor copies results and total counts into maps keyed by type and prebuilds each header
 * string. Missing entries become an empty list, a count of zero and no error. Group views show the
 * header and a "show more" control when the total count is above the visible limit. Child views
 * draw a merchant or an address, with the first case-insensitive match of the query in bold.
 */
package com.ralnevel.search.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ralnevel.R
import com.ralnevel.ui.screens.search.SearchResultsDetailedActivity
import com.ralnevel.ui.screens.search.SearchType
import com.calvavik.api.v2.common.model.BaseMerchant
import com.calvavik.api.v2.geonames.model.GeonamesAddress
import com.calvavik.utils.AsyncImageLoader
import java.util.Locale

import app.core.ui.util.animateVisibility

class SearchResultsAdapter(private val context: Context, private val query: String, results: Map<SearchType, List<Any>>, totalCounts: Map<SearchType, Int>, hasErrors: Map<SearchType, Boolean>) : BaseExpandableListAdapter() {

    /**
     * Array order defines group positions. SearchType.fromIndex(i) must map index i to the
     * same type, since init fills the maps through it while lookups use this array.
     */
    private val resultTypes =
            arrayOf(
                    SearchType.ONLINE_MERCHANT
            )
    /**
     * Header text per type, filled once in init and read by getGroup.
     */
    private val headers = HashMap<SearchType, String>()
    private val childItems = HashMap<SearchType, List<Any>>()
    /**
     * Total results reported per type, which may be larger than the list held in childItems.
     */
    private val totalCounts = HashMap<SearchType, Int>()

    init {
        // groupCount reads resultTypes, so resultTypes must stay declared above this block or it
        // is still null here.
        for (i in 0 until groupCount) {
            val searchType = SearchType.fromIndex(i)
            val items = results[searchType] ?: ArrayList()
            childItems[searchType] = items
            // The unqualified totalCounts here is the constructor parameter, and this.totalCounts
            // is the field it fills.
            val count = totalCounts[searchType] ?: 0
            this.totalCounts[searchType] = count
            val hasError = hasErrors[searchType] ?: false
            headers[searchType] = buildHeaderText(searchType, count, hasError)
        }
    }

    private fun buildHeaderText(searchType: SearchType, totalCount: Int, hasError: Boolean): String {
        // An error replaces the whole header, so no count text is shown for that type.
        if (hasError) {
            return when (searchType) {
                SearchType.ONLINE_MERCHANT -> context.getString(R.string.search_header_error_online)
            }
        }
        // For example, 0 and 1 use their own strings, while 7 goes into the plural string as its
        // format argument.
        val count = when(totalCount) {
            0 -> context.getString(R.string.search_header_zero_results)
            1 -> context.getString(R.string.search_header_one_result)
            else -> context.getString(R.string.search_header_several_results, totalCount)
        }
        return when (searchType) {
            SearchType.ONLINE_MERCHANT -> context.getString(R.string.search_header_online) + count
        }
    }

    // Maximum number of children shown per group before "show more" appears
    private fun visibleLimit(searchType: SearchType): Int = when (searchType) {
        SearchType.ONLINE_MERCHANT -> 5
    }

    fun getResultType(position: Int): SearchType {
        return resultTypes[position]
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        val key = getResultType(groupPosition)
        // The !! cannot fail for a valid group, because init stored a list for every type.
        return childItems[key]!![childPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Every id is 0, which matches hasStableIds returning false.
        return 0
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        val item = getChild(groupPosition, childPosition)
        // Reuses the recycled row when there is one and inflates a new row only when needed.
        var convertView = convertView
        if (convertView == null) {
            val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = layoutInflater.inflate(R.layout.row_search_result, parent, false)
        }
        var name: String? = null
        val txtListChild = convertView!!.findViewById<TextView>(R.id.list_title)
        val imageViewLogo = convertView.findViewById<ImageView>(R.id.imageViewLogo)
        // Items of any other type leave name null, so the row shows no text and keeps whatever
        // image it had before.
        if (item is BaseMerchant) {
            name = item.name
            if (item.logo.isNullOrBlank()) {
                imageViewLogo.setImageResource(R.drawable.merchant_logo_placeholder)
            } else {
                AsyncImageLoader.loadImage(imageViewLogo, item.merchantId, item.logo, R.drawable.merchant_logo_placeholder, null)
            }
        } else if (item is GeonamesAddress) {
            val adminCode = item.adminCode
            // For example, name "Springfield" with admin code "IL" becomes "Springfield (IL)".
            name = if (adminCode.isNullOrBlank()) item.name else item.name + " (" + adminCode + ")"
            imageViewLogo.setImageResource(R.drawable.picto_recherche_ville)
        }
        txtListChild.text = name
        if(!name.isNullOrBlank() && query.isNotBlank()) {
            val nameLower = name.lowercase(Locale.getDefault())
            val queryLower = query.lowercase(Locale.getDefault())
            val start = nameLower.indexOf(queryLower)
            // The end comes from the query's original length, while start was found in the
            // lowercased text, so the check below keeps the span inside the name.
            val end = start + query.length
            val textLength = name.length
            // For example, name "Super Shop" with query "shop" gives start 6, end 10 and length
            // 10, so "Shop" is styled.
            if(start >= 0 && end >= start && start <= end && textLength >= end) {
                val spannableName = SpannableStringBuilder(name)
                spannableName.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableName.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_title_default)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                txtListChild.text = spannableName
            }
        }
        return convertView
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        val key = getResultType(groupPosition)
        val itemCount = childItems[key]!!.size
        // For example, 8 merchants with a limit of 5 show 5 rows, and the rest are reached through
        // "show more".
        return Math.min(itemCount, visibleLimit(key))
    }

    override fun getGroup(groupPosition: Int): Any? {
        val key = getResultType(groupPosition)
        return headers[key]
    }

    override fun getGroupCount(): Int {
        return resultTypes.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return 0
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val headerTitle = getGroup(groupPosition) as? String
        var convertView = convertView
        if (convertView == null) {
            val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = layoutInflater.inflate(R.layout.header_search_result, parent, false)
        }
        val lblListHeader = convertView!!.findViewById<TextView>(R.id.list_title)
        lblListHeader.text = headerTitle
        val showMore = convertView.findViewById<View>(R.id.show_more)
        val searchType = getResultType(groupPosition)
        val totalCount = totalCounts[searchType]!!
        // The decision uses the reported total, not the loaded list, so 6 total results show the
        // control even if only 5 were fetched.
        if (totalCount > visibleLimit(searchType)) {
            showMore.animateVisibility(true)
            // A new listener is set on every bind, so it always holds the current group position.
            showMore.setOnClickListener(ItemClickListener(showMore, this, groupPosition))
        } else {
            showMore.animateVisibility(false)
        }
        return convertView
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    internal class ItemClickListener(private val anchor: View, private val adapter: SearchResultsAdapter, private val groupPosition: Int) : View.OnClickListener {


        /**
         * The detailed screen is started from the context of the show-more view.
         */
        override fun onClick(view: View) = with(anchor.context) {
            // The cast holds because init stored a header string for every type.
            val header = adapter.getGroup(groupPosition) as String
            startActivity(SearchResultsDetailedActivity.createIntent(this, header, adapter.getResultType(groupPosition), adapter.query))
        }
    }

}
