/*
 * Shows text cut to a line limit, with an expand icon that appears only while the text is
 * truncated, and lifts the limit for good when either the text or the icon is tapped. The initial
 * text and limit come from XML attributes, and the views come from an inflated layout. Each change
 * of text or limit, and each global layout pass, goes through updateExpandVisibility. That method
 * hides both views on empty text and otherwise shows the icon only while collapsed and truncated.
 * No method switches back to the collapsed state.
 */
package com.calvavik.ui.views.expandable_textview

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.ralnevel.R
import com.calvavik.utils.AndroidUtil

class ExpandableTextView @JvmOverloads constructor(context: Context,
                                                   attrs: AttributeSet, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener {
    private lateinit var textContent: TextView
    private lateinit var expandImage: ImageView


    /**
     * Only set to true, by expand.
     */
    private var expanded = false

    fun getText() = textContent.text.toString()

    var maxLines: Int = 1
        set(maxLines) {
            // Values below 1 are clamped, so 0 or -3 become 1.
            field = if (maxLines > 0) maxLines else 1

            // An expanded view keeps Integer.MAX_VALUE, and the new limit is only stored for
            // later.
            if (!isExpanded()) {
                this.textContent.maxLines = this.maxLines
            }

            this.updateExpandVisibility()
        }

    init {

        val ta = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView, defStyleAttr, 0)

        // index 1: text, index 0: max lines
        val text = ta.getString(R.styleable.ExpandableTextView_etvText)
        val maxLines = ta.getInt(R.styleable.ExpandableTextView_etvMaxLines, 1)

        ta.recycle()

        initViews(context, text, maxLines)

    }

    private fun initViews(context: Context, text: String?, maxLines: Int) {
        LayoutInflater.from(context).inflate(R.layout.textview_expandable, this@ExpandableTextView)

        textContent = findViewById(R.id.textview_content)
        expandImage = findViewById(R.id.imageview_expand)

        textContent.setOnClickListener(this)
        expandImage.setOnClickListener(this)

        textContent.text = text
        // Goes through the setter, which reads the lateinit views, so it must follow the
        // findViewById calls above.
        this.maxLines = maxLines

        // Update expand visibility using global layout listener.
        viewTreeObserver.addOnGlobalLayoutListener { this.updateExpandVisibility() }
    }

    /**
     * Truncation can only be measured after layout, which is why the global layout listener calls
     * this on every pass.
     */
    private fun updateExpandVisibility() {

        if (TextUtils.isEmpty(textContent.text)) {

            textContent.visibility = View.GONE
            setButtonExpandVisible(false)

            return
        }

        textContent.visibility = View.VISIBLE

        if (!this.isExpanded()) {
            setButtonExpandVisible(AndroidUtil.isTextTruncated(textContent))

        } else {
            setButtonExpandVisible(false)
        }
    }

    private fun setButtonExpandVisible(visible: Boolean) {
        expandImage.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun expand() {
        expanded = true
        this.textContent.maxLines = Integer.MAX_VALUE
        updateExpandVisibility()
    }

    fun isExpanded(): Boolean {
        return expanded
    }

    /**
     * Taps on a view that is already expanded are ignored, so there is no collapse toggle.
     */
    override fun onClick(v: View) {

        if (isExpanded()) {
            return
        }

        expand()
    }

    fun setText(text: String) {
        this.textContent.text = text
        updateExpandVisibility()
    }

    fun setTextGravity(textGravity: Int) {
        this.textContent.gravity = textGravity
    }

    fun setText(@StringRes stringResId: Int) {
        this.textContent.setText(stringResId)
        updateExpandVisibility()
    }

}
