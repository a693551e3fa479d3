/*
 * Hosts a discount-price calculator screen. The activity reads a starting value and a
 * percent-or-amount flag from its launch intent. It hands its value and two inputs, two unit radio
 * groups and two result labels to a DiscountPricePresenter, and forwards lifecycle events to it.
 * The presenter sends results back through showPrice.
 */
package com.ralnevel.ui.screens.misc

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.widget.EditText
import android.widget.TextView
import com.ralnevel.R
import com.calvavik.ui.screens.BaseScreenActivity
import com.calvavik.ui.views.webview_reload.SegmentedGroup
import com.calvavik.ui.wrappers.EditTextWrapper
import com.calvavik.ui.wrappers.RadioGroupWrapper
import com.calvavik.ui.wrappers.TextViewWrapper
import com.calvavik.utils.AndroidUtil

class CalculatorActivity
    : BaseScreenActivity(), DiscountPriceView {

    private lateinit var controller: DiscountPricePresenter
    override val titleRes: Int = R.string.account_calculator

    // Only the last character of price is drawn at half size; for example, in "9.99%" only "%"
    // shrinks. price must be non-empty, since an empty string gives setSpan a start of -1. If
    // wrapper is null, nothing is shown.
    override fun showPrice(wrapper: TextViewWrapper?, price: String) {
        val spannable = SpannableString(price)
        spannable.setSpan(RelativeSizeSpan(.5f), spannable.length - 1, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        wrapper?.getTextView()?.text = spannable
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initScreen("CalculatorActivity", true)
        setContentView(R.layout.activity_calculator)
        // With no extras, the value defaults to 0 and the mode to percent. The keys and the Float
        // type must match what createIntent writes.
        val value = intent.getFloatExtra("VALUE", 0f)
        val inPercent = intent.getBooleanExtra("TYPE", true)
        controller = DiscountPricePresenter(getContextContainer(), this,
                EditTextWrapper(findViewById<EditText>(R.id.valueInput)),
                EditTextWrapper(findViewById<EditText>(R.id.firstInput)),
                EditTextWrapper(findViewById<EditText>(R.id.secondInput)),
                RadioGroupWrapper(findViewById<SegmentedGroup>(R.id.firstUnitGroup)),
                RadioGroupWrapper(findViewById<SegmentedGroup>(R.id.secondUnitGroup)),
                TextViewWrapper(findViewById<TextView>(R.id.firstResultText)),
                TextViewWrapper(findViewById<TextView>(R.id.secondResultText)),
                R.id.button_pct1,
                R.id.button_eur1,
                R.id.button_pct2,
                value, inPercent
        )
        // initialize runs only after every wrapper has been built from the inflated layout, so
        // setContentView must come first.
        controller.initialize()
    }

    override fun onDestroy() {
        super.onDestroy()
        controller.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        controller.onPause()
        // Hiding the keyboard on pause and showing it on resume makes it follow the screen's
        // visibility.
        AndroidUtil.hideSoftKeyboard(this, true)
    }

    override fun onResume() {
        super.onResume()
        controller.onResume()
        AndroidUtil.showSoftKeyboard(this)
    }

    companion object {

        fun createIntent(context: Context, value: Double = 0.0, inPercent: Boolean = true): Intent {
            val intent = Intent(context, CalculatorActivity::class.java)
            // The Double is narrowed to Float because onCreate reads the extra with getFloatExtra.
            // A Double extra would not be found there, and the value would fall back to 0.
            intent.putExtra("VALUE", value.toFloat())
            intent.putExtra("TYPE", inPercent)
            return intent
        }

    }

}
