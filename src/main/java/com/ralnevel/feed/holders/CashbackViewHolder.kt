/*
 * Fills a cashback row with a title whose opening part is bold, an amount whose unit sign is a
 * small superscript, and a description assembled from string resources. The title comes from
 * resources alone and is set before the item is read as a Cashback. The text built for the amount
 * is reused inside the description, so both show the same number.
 */
package com.ralnevel.feed.holders

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.SuperscriptSpan
import android.view.View
import android.widget.TextView
import app.core.ui.adapter.AdapterBase
import app.core.ui.adapter.AdapterBase.ItemClickListener
import app.core.ui.adapter.holder.BaseViewHolder
import com.ralnevel.R
import com.calvavik.api.v2.common.model.Cashback
import com.calvavik.api.v2.common.model.submodel.CashbackType
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

class CashbackViewHolder(itemView: View, listener: ItemClickListener) : BaseViewHolder(itemView, listener) {

    private val titleView: TextView = itemView.findViewById(R.id.textViewCashbackTitle)
    private val valueView: TextView = itemView.findViewById(R.id.textViewCashbackValue)
    private val descriptionView: TextView = itemView.findViewById(R.id.textViewCashbackDescription)

    private val layoutMain: View = itemView.findViewById(R.id.layoutMain)

    /**
     * The whole row reports its clicks to this holder.
     */
    init {
        itemView.setOnClickListener(this)
    }

    override fun bind(adapter: AdapterBase?, o: Any?) {
        val context = layoutMain.context ?: return

        val titleLeft = context.getString(R.string.cashback_row_title_left)
        val titleText = SpannableString(context.getString(R.string.cashback_row_title))
        // Bolds the first titleLeft.length characters of the full title, so cashback_row_title must
        // begin with the cashback_row_title_left text and be at least that long.
        titleText.setSpan(StyleSpan(Typeface.BOLD), 0, titleLeft.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        titleView.text = titleText

        val cashback = o as Cashback
        val value = cashback.value

        // French formatting uses a comma as separator and keeps at most one decimal; whole values
        // show none, and any other value shows exactly one. Example: 12.5 gives "12,5" and 3.0
        // gives "3", while 3.04 gives "3,0" because one digit is forced even though the value
        // rounds to a whole number.
        val nf = NumberFormat.getNumberInstance(Locale.FRENCH) as DecimalFormat
        nf.maximumFractionDigits = 1
        if (value % 1 != 0.0) nf.minimumFractionDigits = 1

        val valueString = nf.format(value)
        val cashbackStr = valueString + cashback.type.display
        // the last character (the unit sign) is shown as a smaller superscript
        val spannable = SpannableString(cashbackStr)
        spannable.setSpan(SuperscriptSpan(), cashbackStr.length - 1, cashbackStr.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(RelativeSizeSpan(0.425f), cashbackStr.length - 1, cashbackStr.length, 0)
        valueView.text = spannable

        // The description nests: a percent value is first wrapped in the percent prefix string,
        // and other types use the amount text as it is. The result then goes into
        // cashback_row_description, and a mixed cashback wraps that once more in the mixed string.
        var desc = if (cashback.type == CashbackType.PERCENT)
            context.getString(R.string.cashback_row_description_prefix_percent, cashbackStr)
        else
            cashbackStr
        desc = context.getString(R.string.cashback_row_description, desc)
        if (cashback.isMixed)
            desc = context.getString(R.string.cashback_row_description_mixed, desc)
        descriptionView.text = desc
    }
}
