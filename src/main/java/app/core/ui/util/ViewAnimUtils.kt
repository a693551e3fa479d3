package app.core.ui.util

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * Shows and hides views, at once or with a short fade.
 */
object ViewAnimUtils {

    private const val FADE_DURATION_MS = 200L

    /** Shows the view, or hides it with [hiddenVisibility] (GONE unless told otherwise). */
    @JvmStatic
    @JvmOverloads
    fun setVisible(view: View, visible: Boolean, hiddenVisibility: Int = View.GONE) {
        view.animate().cancel()
        view.alpha = 1f
        view.visibility = if (visible) View.VISIBLE else hiddenVisibility
    }

    @JvmStatic
    fun isVisible(view: View): Boolean = view.visibility == View.VISIBLE

    /** Fades the view in, or fades it out and then removes it from the layout (GONE). */
    @JvmStatic
    fun animateVisibility(view: View, visible: Boolean) {
        view.animate().cancel()
        if (visible) {
            if (view.visibility != View.VISIBLE) {
                view.alpha = 0f
                view.visibility = View.VISIBLE
            }
            view.animate().alpha(1f).setDuration(FADE_DURATION_MS)
        } else if (view.visibility == View.VISIBLE) {
            view.animate().alpha(0f).setDuration(FADE_DURATION_MS).withEndAction {
                view.visibility = View.GONE
                view.alpha = 1f
            }
        }
    }
}

fun View.animateVisibility(visible: Boolean) = ViewAnimUtils.animateVisibility(this, visible)

fun View.setVisible(visible: Boolean, hiddenVisibility: Int = View.GONE) =
        ViewAnimUtils.setVisible(this, visible, hiddenVisibility)

fun TextView.setTextColorRes(@ColorRes colorRes: Int) = setTextColor(ContextCompat.getColor(context, colorRes))

/** Sets the text size, in sp. */
fun setFontSize(textView: TextView, sizeSp: Int) = textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp.toFloat())
