/*
 * Base class for a two-page loading view. Subclasses supply the layout, which must contain the
 * four ids looked up in inflatePages, and fill in the merchant name and coupon code. startLoading
 * spins the first page's loader, hideFirstPage fades the first page out through a shared Fade, and
 * reset brings both pages back. inflatePages must run before anything else, because the lateinit
 * views are assigned there.
 */
package com.ralnevel.ui.screens.offer

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.view.View
import androidx.annotation.LayoutRes
import androidx.transition.Fade
import androidx.transition.Transition
import androidx.transition.TransitionManager
import app.core.ui.util.animateVisibility
import com.ralnevel.R

abstract class LoadingPagesView(context: Context) : FrameLayout(context) {

    protected lateinit var firstPageLayout: View
    protected lateinit var firstPageLoaderImageView: ImageView
    protected lateinit var firstPageActionTextView: TextView
    protected lateinit var secondPageLayout: View

    /**
     * Set to true in hideFirstPage and cleared by the fade listener on end or cancel. Outside code
     * reads it through isTransitioning.
     */
    protected var transitioning = false
    /**
     * Only subclasses set these two flags; reset clears both.
     */
    var animationHasStarted = false
        protected set
    var animationHasEnded = false
        protected set

    /**
     * Handler() binds to the creating thread's looper. reset drops everything still pending on it.
     */
    protected val delayHandler = Handler()

    @get:LayoutRes
    protected abstract val layoutResId: Int
    /**
     * Spins around the view's own centre, one linear turn per second, repeating without end.
     */
    protected val rotationAnimation: RotateAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
        interpolator = LinearInterpolator()
        repeatMode = Animation.RESTART
        repeatCount = Animation.INFINITE
        duration = 1000L
    }
    protected val fadeTransition: Fade = Fade().apply {
        duration = 250L
    }
    open fun hideFirstPage() {
        // The target is added just before the delayed transition, so the fade applies only to the
        // first page. The listener removes it again so the same Fade can be reused.
        fadeTransition.addTarget(firstPageLayout)
        transitioning = true
        TransitionManager.beginDelayedTransition(this, fadeTransition)
        firstPageLayout.animateVisibility(false)
    }

    protected open fun inflatePages(context: Context) {
        inflate(context, layoutResId, this)
        firstPageLayout = findViewById(R.id.firstPageLayout)
        firstPageLoaderImageView = findViewById(R.id.firstPageLoaderImageView)
        firstPageActionTextView = findViewById(R.id.firstPageActionTextView)
        secondPageLayout = findViewById(R.id.secondPageLayout)

        // Each call adds another listener to the same Fade, so inflatePages is meant to run once
        // per view.
        fadeTransition.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {
                // Purposefully empty
            }

            override fun onTransitionEnd(transition: Transition) {
                transitioning = false
                val targets = transition.targets
                // when takes the first matching branch, so if both pages are targets, only the
                // first page is removed here.
                when {
                    targets.contains(firstPageLayout) -> fadeTransition.removeTarget(firstPageLayout)
                    targets.contains(secondPageLayout) -> fadeTransition.removeTarget(secondPageLayout)
                }
            }

            // A cancelled fade is cleaned up the same way as a finished one; otherwise
            // transitioning would stay true and the target would remain.
            override fun onTransitionCancel(transition: Transition) {
                transitioning = false
                val targets = transition.targets
                when {
                    targets.contains(firstPageLayout) -> fadeTransition.removeTarget(firstPageLayout)
                    targets.contains(secondPageLayout) -> fadeTransition.removeTarget(secondPageLayout)
                }
            }

            override fun onTransitionPause(transition: Transition) {
                // Purposefully empty
            }

            override fun onTransitionResume(transition: Transition) {
                // Purposefully empty
            }
        })
    }

    fun isTransitioning(): Boolean {
        return transitioning
    }

    open fun reset() {
        animationHasStarted = false
        animationHasEnded = false

        // A null token removes every pending callback and message, so delayed steps cannot fire
        // after the reset.
        delayHandler.removeCallbacksAndMessages(null)

        firstPageLayout.animateVisibility(true)
        secondPageLayout.animateVisibility(true)
    }

    /**
     * Bolds the first occurrence of boldedPart. For example, with "Code ABC copied" and "ABC",
     * indexOf gives 5 and the span covers 5 to 8. boldedPart must occur in baseText, or setSpan
     * receives -1 as its start.
     */
    protected fun createBoldedText(baseText: String, boldedPart: String) =
            SpannableString(baseText).apply {
                setSpan(StyleSpan(Typeface.BOLD), baseText.indexOf(boldedPart), baseText.indexOf(boldedPart) + boldedPart.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            }

    protected abstract fun setMerchantName(merchantName: String)

    abstract fun setCouponCode(couponCode: String)

    /**
     * With a null code, only the spinner starts; setCouponCode is not called.
     */
    fun startLoading(couponCode: String?) {
        firstPageLoaderImageView.startAnimation(rotationAnimation)
        couponCode?.let { setCouponCode(it) }
    }

}
