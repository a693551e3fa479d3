/*
 * Fills one coupon row of a list: saved and distance badges, a greyed, disabled look for finished
 * coupons, the code type card, a logo or discount graphic, and a title that can start with the
 * bold merchant name. bind runs for every item the recycled row shows and resets each view it
 * changes. When the holder was built without merchant logos, bindDiscount draws the discount into
 * the logo view. The three constructor flags stay fixed for the life of the holder.
 */
package com.ralnevel.feed.holders

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.SuperscriptSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.core.ui.adapter.AdapterBase
import app.core.ui.adapter.AdapterBase.ItemClickListener
import app.core.ui.adapter.holder.BaseViewHolder
import app.core.ui.util.ViewAnimUtils
import app.core.ui.util.setFontSize
import com.ralnevel.R
import com.ralnevel.binding.CouponViews
import com.calvavik.api.v2.common.model.BaseCoupon
import com.calvavik.api.v2.common.model.submodel.OfferAmountType
import com.calvavik.api.v2.common.model.submodel.OfferType
import com.calvavik.api.v2.ralnevel.user.MRPinnedObjectsManager
import com.calvavik.utils.AsyncImageLoader
import com.calvavik.utils.FontUtil
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

open class OfferViewHolder(itemView: View, listener: ItemClickListener,
                        private val useMerchantLogo: Boolean, private val showMerchantName: Boolean,
                        private val showSaved: Boolean) : BaseViewHolder(itemView, listener) {

    private val logoView = itemView.findViewById<ImageView>(R.id.imageViewLogo)
    private val codeTypeView = itemView.findViewById<TextView>(R.id.textViewCodeType)
    private val titleView = itemView.findViewById<TextView>(R.id.textViewNameOffer)
    private val distanceView = itemView.findViewById<TextView>(R.id.textViewDistanceOrExpiration)
    private val savedView = itemView.findViewById<TextView>(R.id.textViewSavedOffer)
    private val amountView = itemView.findViewById<TextView>(R.id.textViewCouponAmount)

    private val layoutView = itemView.findViewById<View>(R.id.layoutMain)
    private val verifiedView = itemView.findViewById<View>(R.id.textViewVerified)

    /**
     * Fetched once per holder, then asked on each bind whether the user saved the offer.
     */
    private val pinnedObjectsManager = MRPinnedObjectsManager.getInstance(contextContainer)

    init {
        // The holder itself handles clicks on the whole row.
        itemView.setOnClickListener(this)

        // When FontUtil gives no default medium font size, the code type text keeps its layout
        // size.
        FontUtil.getDefaultMediumFont()?.let {
            setFontSize(codeTypeView, it.toInt())
        }
    }

    /**
     * Draws either a decoration icon or the formatted amount. Both views are hidden first so a
     * recycled row never shows both.
     */
    private fun bindDiscount(context: Context, view: ImageView, coupon: BaseCoupon, color: Int) {
        // Let's reset!
        ViewAnimUtils.setVisible(amountView, false)
        ViewAnimUtils.setVisible(view, false)

        view.scaleType = ImageView.ScaleType.CENTER_INSIDE

        val discount = coupon.discount
        if (discount == null) {

            // color is a resource id, resolved here to the colour that tints the icon; the amount
            // branch uses the same id for its text colour.
            view.setColorFilter(ContextCompat.getColor(context, color))

            val resId: Int
            // Icon priority is shipping, then gift, then gift card offer type, then quantity.
            if (coupon.shipping != null) {
                resId = R.drawable.decoration_shipping
            } else if (coupon.gift != null) {
                resId = R.drawable.decoration_gift
            } else {
                if (coupon.getOfferType() == OfferType.CARTE_CADEAU) {
                    resId = R.drawable.decoration_gift_card
                } else {
                    resId = R.drawable.decoration_quantity
                }
            }
            view.setImageResource(resId)
            // The icon shows in place of the amount, which stays hidden from the reset above.
            view.visibility = View.VISIBLE
            return
        }


        // Let's format!

        val amount = discount.amount
        val suffix: String
        when (discount.type) {
            OfferAmountType.FIXED -> suffix = "€"
            OfferAmountType.RATE -> suffix = "%"
            else -> suffix = ""
        }

        // Locale.FRENCH gives a comma decimal separator whatever the device's locale is.
        val df = NumberFormat.getNumberInstance(Locale.FRENCH) as DecimalFormat

        var decimalIndex = -1
        // Amounts under 10 keep two decimals when fractional, otherwise none. With Locale.FRENCH,
        // 4.5 RATE gives "4,50%", and decimalIndex 1 shrinks ",50%". 12.7 FIXED gives "13€" and
        // shrinks only "€". 5.0 gives "5%".
        if (amount < 10) {
            df.maximumFractionDigits = 2
            if (amount % 1 != 0.0) {
                df.minimumFractionDigits = 2
                decimalIndex = 1
            }
        } else {
            // Amounts of 10 and more are rounded to whole numbers with DecimalFormat's default
            // half-even rounding, so 12.5 shows as "12" and 13.5 as "14".
            df.maximumFractionDigits = 0
        }

        val amountStr = df.format(amount)
        val formatted = amountStr + suffix
        val fullSize = formatted.length

        val relativeIndex = if (decimalIndex == -1) fullSize - 1 else decimalIndex
        val string = SpannableString(formatted)
        // The last character is always superscripted, whether it is the suffix or, with an empty
        // suffix, the final digit.
        string.setSpan(SuperscriptSpan(), fullSize - 1, fullSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Index 1 is the comma only because amounts under 10 have a single digit before it.
        string.setSpan(RelativeSizeSpan(0.425f), relativeIndex, fullSize, 0)

        ViewAnimUtils.setVisible(amountView, true)
        amountView.text = string
        amountView.setTextColor(ContextCompat.getColor(this.context, color))
    }

    override fun bind(adapter: AdapterBase?, item: Any?) {
        val context = layoutView.context ?: return
        // Any item that is not a BaseCoupon throws a ClassCastException here.
        val coupon = item as BaseCoupon

        // The saved state is read from the pinned objects manager on each bind, so a change shows
        // the next time the row is bound.
        CouponViews.bindBadges(distanceView, savedView, coupon, pinnedObjectsManager.hasOfferSave(coupon), showSaved)

        // Each branch sets the logo filter, alpha, title colour and enabled state. This way a
        // recycled row never keeps the greyed, disabled look of a finished coupon.
        if (!coupon.isFinished) {
            logoView.colorFilter = null
            logoView.alpha = 1.0f

            titleView.setTextColor(ContextCompat.getColor(context, R.color.text_title_default))
            layoutView.isEnabled = true
        } else {
            titleView.setTextColor(ContextCompat.getColor(context, R.color.text_subtitle_default))

            val matrix = ColorMatrix()
            // Saturation 0 draws the logo in greyscale, and the half alpha below fades it further.
            matrix.setSaturation(0f)

            val filter = ColorMatrixColorFilter(matrix)
            logoView.colorFilter = filter
            logoView.alpha = 0.5f

            layoutView.isEnabled = false
        }

        // Shown again on every bind, before bindCard fills it and the verified view.
        ViewAnimUtils.setVisible(codeTypeView, true)
        CouponViews.bindCard(codeTypeView, verifiedView, coupon)

        // Logo
        val merchant = coupon.merchant
        val logoUrl: String?
        val merchantName: String?
        if (merchant != null) {
            logoUrl = merchant.logo
            merchantName = merchant.name
        } else {
            logoUrl = null
            merchantName = null
        }

        // With merchant logos, the image loads from the merchant's URL with the placeholder passed
        // to the loader, and a null or blank URL shows the placeholder directly. Without merchant
        // logos, the logo view shows the discount drawn in the online colour.
        if (useMerchantLogo) {
            logoView.scaleType = ImageView.ScaleType.FIT_CENTER
            if (logoUrl.isNullOrBlank()) {
                logoView.setImageResource(R.drawable.merchant_logo_placeholder)
            } else {
                AsyncImageLoader.loadImage(logoView, coupon.couponId, logoUrl, R.drawable.merchant_logo_placeholder, null)
            }
        } else {
            bindDiscount(context, logoView, coupon, R.color.online)
        }

        // Title

        var offerTitle = coupon.title ?: ""

        var merchantNameAdd = ""
        var merchantNameLength = 0

        // The name is added only when the holder shows merchant names and the coupon's merchant
        // has a non-empty name.
        if (showMerchantName && !merchantName.isNullOrEmpty()) {
            merchantNameAdd = merchantName
            merchantNameLength = merchantNameAdd.length
        }

        // The extra 2 extends the bold span over the space and bullet. "Shop" (4) becomes 6, so
        // "Shop •" is bold. Without a name the length stays 0 and the span is empty.
        if (merchantNameAdd.isNotBlank()) {
            offerTitle = merchantNameAdd + " • " + offerTitle
            merchantNameLength += 2
        }

        val string = SpannableString(offerTitle)
        // The span starts at 0, so only the name prefix is bold and never the offer title itself.
        string.setSpan(StyleSpan(Typeface.BOLD), 0, merchantNameLength, 0)

        titleView.text = string
    }
}
