/*
 * Plays a timed, multi-page reveal of a coupon code and copies the code to the clipboard.
 * setCouponCode starts a chain of delayed steps: after one delay the code is copied and
 * hideFirstPage runs, after another showSecondPage runs, and after a third the AnimationListener
 * is told. The shared fadeTransition, delayHandler and the animationHasStarted and
 * animationHasEnded flags come from LoadingPagesView. showThirdPage is a separate step that does
 * nothing until the second page has been shown.
 */
package com.ralnevel.ui.screens.offer

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.transition.Transition
import androidx.transition.TransitionManager
import app.core.ui.util.animateVisibility
import app.core.util.ui.ToastUtils
import com.ralnevel.R
import com.calvavik.iosadapters.android.content.ContextContainer
import com.calvavik.utils_common.ClipboardUtils

class CouponCodeAnimationView(context: Context) : LoadingPagesView(context) {
    // Delay between the steps of the animation
    private val animationDelayMillis = 2000L
    private lateinit var firstPageCouponCodeTextView: TextView
    private lateinit var secondPageCheckImageView: ImageView
    private lateinit var thirdPageLayout: View
    private lateinit var thirdPageActionTextView: TextView
    private lateinit var fourthPageActionTextView: TextView
    private lateinit var fourthPageCouponCodeTextView: TextView
    /**
     * Set only by Factory.create; the posted finish step uses a safe call, so a view built without
     * a listener finishes silently.
     */
    private var listener: AnimationListener? = null

    init {
        inflatePages(context)
    }

    override fun inflatePages(context: Context) {
        fadeTransition.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {
            }

            // The callback receives the transition that actually ran, so its targets tell which
            // page change has just finished.
            override fun onTransitionEnd(transition: Transition) {
                val targets = transition.targets
                if(targets.contains(firstPageLayout)) { // On first page going away
                    // Pops in the check mark once the first page has faded out; the last control
                    // point has a y of 1.275, above 1, so the curve overshoots before settling at
                    // full size.
                    secondPageCheckImageView.animate()
                            .scaleX(1f)
                            .scaleY(1f)
                            .setInterpolator(PathInterpolatorCompat.create(.175f,.885f,.32f,1.275f))
                            .setDuration(300)
                            .start()
                } else if (targets.contains(thirdPageLayout)) { // On third page as click goes away
                    // fadeTransition is shared and addTarget adds up, so the third page is removed
                    // here, and on cancel below. This keeps later transitions from animating it
                    // again. The transition given here is the clone that beginDelayedTransition ran.
                    fadeTransition.removeTarget(thirdPageLayout)
                }
            }

            override fun onTransitionCancel(transition: Transition) {
                if (transition.targets.contains(thirdPageLayout)) { // On third page as click goes away
                    fadeTransition.removeTarget(thirdPageLayout)
                }
            }

            override fun onTransitionPause(transition: Transition) {
            }

            override fun onTransitionResume(transition: Transition) {
            }

        })
        super.inflatePages(context)

        firstPageCouponCodeTextView = findViewById(R.id.firstPageCouponCodeTextView)
        secondPageCheckImageView = findViewById(R.id.secondPageCheckImageView)
        thirdPageLayout = findViewById(R.id.thirdPageLayout)
        thirdPageActionTextView = findViewById(R.id.thirdPageActionTextView)
        val fourthPageLayout = findViewById<View>(R.id.fourthPageLayout)
        fourthPageActionTextView = findViewById(R.id.fourthPageActionTextView)
        fourthPageCouponCodeTextView = findViewById(R.id.fourthPageCouponCodeTextView)

        // Tapping the code on the fourth page copies whatever text it shows and confirms with a
        // toast, so the user can copy again after the automatic copy.
        fourthPageCouponCodeTextView.setOnClickListener {
            ClipboardUtils.copyText(
                ContextContainer(context),
                context.getString(R.string.animated_coupon_code_clipboard_label),
                fourthPageCouponCodeTextView.text.toString())
            ToastUtils.showToast(context, R.string.animated_coupon_code_clipboard_message)
        }

    }

    override val layoutResId: Int
        get() = R.layout.view_online_animated_coupon_code
    private fun showSecondPage() {
        fadeTransition.addTarget(secondPageLayout)
        transitioning = true
        // beginDelayedTransition has to run before the visibility change so that the transition
        // records the before and after states of secondPageLayout.
        TransitionManager.beginDelayedTransition(this, fadeTransition)
        secondPageLayout.animateVisibility(false)
        // Set before the delay, so showThirdPage is allowed from here on, even before the listener
        // has been told.
        animationHasEnded = true
        // With the 2000 ms delay, a code set at 0 ms is copied at 2000 ms, the second page shows
        // at 4000 ms and onAnimationFinished fires at 6000 ms.
        delayHandler.postDelayed({listener?.onAnimationFinished()}, animationDelayMillis)
    }

    override fun hideFirstPage() {
        super.hideFirstPage()
        delayHandler.postDelayed({showSecondPage()}, animationDelayMillis)
    }

    fun showThirdPage() {
        // Ignored until showSecondPage has run; the listener removes the target added here again
        // when this transition ends or is cancelled.
        if(!animationHasEnded) return
        fadeTransition.addTarget(thirdPageLayout)
        transitioning = true
        TransitionManager.beginDelayedTransition(this, fadeTransition)
        thirdPageLayout.animateVisibility(false)
    }

    override fun reset() {
        super.reset()
        // Running animators are cancelled first so that one still in flight cannot overwrite the
        // reset alpha and scale values.
        firstPageCouponCodeTextView.animate().cancel()
        firstPageCouponCodeTextView.text = ""
        firstPageCouponCodeTextView.alpha = 0f
        secondPageCheckImageView.animate().cancel()
        // Scale 0 hides the check mark so that the transition end handler can grow it back to 1.
        secondPageCheckImageView.scaleX = 0f
        secondPageCheckImageView.scaleY = 0f
        thirdPageLayout.animateVisibility(true)
        fourthPageCouponCodeTextView.text = ""
    }

    override fun setCouponCode(couponCode: String) {
        animationHasStarted = true
        firstPageCouponCodeTextView.text = couponCode
        firstPageCouponCodeTextView.animate()
                .alpha(1f)
                .setDuration(300)
                .start()
        fourthPageCouponCodeTextView.text = couponCode
        // The posted step captures couponCode, so the value copied is the one passed in here, even
        // if the text views change before the step runs.
        delayHandler.postDelayed({
            ClipboardUtils.copyText(
                ContextContainer(context),
                context.getString(R.string.animated_coupon_code_clipboard_label),
                couponCode)
            hideFirstPage()
        }, animationDelayMillis)
    }

    override fun setMerchantName(merchantName: String) {
        // Each action text is formatted with the merchant name; in the third and fourth texts
        // createBoldedText also bolds the merchant name.
        firstPageActionTextView.text = context.getString(R.string.animated_coupon_code_first_page_action, merchantName)
        var fullString = context.getString(R.string.animated_coupon_code_third_page_action, merchantName)
        thirdPageActionTextView.text = createBoldedText(fullString, merchantName)
        fullString = context.getString(R.string.animated_coupon_code_fourth_page_action, merchantName)
        fourthPageActionTextView.text = createBoldedText(fullString, merchantName)
    }

    interface AnimationListener {
        fun onAnimationFinished()
    }

    companion object Factory {
        /**
         * init has already inflated the views when the constructor returns, so setMerchantName can
         * run at once; the listener must be set before the posted finish step runs to be notified.
         */
        fun create(context: Context, merchantName: String, listener: AnimationListener) : CouponCodeAnimationView {
            val couponCodeAnimationView = CouponCodeAnimationView(context)
            couponCodeAnimationView.setMerchantName(merchantName)
            couponCodeAnimationView.listener = listener
            return couponCodeAnimationView
        }
    }
}
