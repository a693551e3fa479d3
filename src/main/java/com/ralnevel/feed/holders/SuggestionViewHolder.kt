/*
 * Binds a search suggestion row, which is either a merchant or a geonames address, to a logo and a
 * title. The part of the title that matches the query is shown bold in the title colour. The query
 * is fixed when the holder is constructed, and each bind recomputes the title and its highlight
 * from the bound value.
 */
package com.ralnevel.feed.holders

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ralnevel.R
import com.calvavik.api.v2.common.model.BaseMerchant
import com.calvavik.api.v2.geonames.model.GeonamesAddress
import com.calvavik.utils.AsyncImageLoader

import java.util.Locale

import app.core.ui.adapter.AdapterBase
import app.core.ui.adapter.holder.BaseViewHolder
import app.core.ui.util.animateVisibility
import app.core.ui.util.setTextColorRes

internal class SuggestionViewHolder(itemView: View, listener: AdapterBase.ItemClickListener, query: String?) : BaseViewHolder(itemView, listener) {
    private val mLoader: ProgressBar
    private val mLogo: ImageView
    private val mTitle: TextView
    private val mQuery: String?

    override fun bind(adapter: AdapterBase?, value: Any?) {
        // Every bind starts from the same state: logo shown, loader hidden and subtitle colour;
        // only the highlight spans bring in the title colour.
        mLogo.animateVisibility(true)
        mLoader.animateVisibility(false)
        mTitle.setTextColorRes(R.color.text_subtitle_default)
        var title = ""
        if (value is BaseMerchant) {
            title = value.name
            val logoUrl = value.logo
            if (TextUtils.isEmpty(logoUrl)) {
                mLogo.setImageResource(R.drawable.merchant_logo_placeholder)
            } else {
                AsyncImageLoader.loadImage(mLogo, value.merchantId, logoUrl, R.drawable.merchant_logo_placeholder, null)
            }
        } else if (value is GeonamesAddress) {
            // For a city named Lyon with adminCode 69, the title becomes "Lyon (69)"; an empty
            // code leaves the bare name.
            var cityName = value.name
            val adminCode = value.adminCode
            if (!TextUtils.isEmpty(adminCode)) {
                cityName += " ($adminCode)"
            }
            title = cityName
            mLogo.setImageResource(R.drawable.picto_recherche_ville)
        }
        // Plain text is set first so the title still shows when the highlight below is skipped;
        // any other value type leaves the title empty.
        mTitle.text = title
        if (!TextUtils.isEmpty(title)) {
            if (TextUtils.isEmpty(mQuery)) {
                mTitle.text = title
            } else {
                // Highlight the part of the title matching the query, ignoring case
                val boldStartPos = title.lowercase(Locale.getDefault()).indexOf(mQuery!!.lowercase(Locale.getDefault()))
                val boldEndPos = boldStartPos + mQuery.length
                val titleLength = title.length
                // Example: title "Paris" and query "par" give start 0 and end 3, so "Par" is
                // bolded. A query that is not found yields -1, and the title stays plain. The
                // bounds checks keep the span inside the title.
                if (boldStartPos >= 0 && titleLength >= boldStartPos && boldEndPos >= 0 && titleLength >= boldEndPos) {
                    val sb = SpannableStringBuilder(title)
                    sb.setSpan(StyleSpan(Typeface.BOLD), boldStartPos, boldEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val titleColor = ContextCompat.getColor(context, R.color.text_title_default)
                    sb.setSpan(ForegroundColorSpan(titleColor), boldStartPos, boldEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    mTitle.text = sb
                }
            }
        }
    }

    init {
        mLogo = itemView.findViewById<View>(R.id.imageViewLogo) as ImageView
        mTitle = itemView.findViewById<View>(R.id.list_title) as TextView
        mLoader = itemView.findViewById<View>(R.id.loader) as ProgressBar
        mQuery = query
        // Clicks on the whole row go to this holder.
        itemView.setOnClickListener(this)
    }
}
