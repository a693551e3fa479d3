/*
 * Shows the app-rating screen and hands its views to a RatingPresenter, which calls back through
 * the RatingView methods to close the screen, open the store page, or track the user's verdict.
 * The presenter is built in onCreate, and the pause, resume and destroy callbacks then forward to
 * it. Callers start the screen with createIntent, whose manual flag is read back lazily from the
 * intent extra and passed to the presenter along with the label resource for the manual case.
 */
package com.ralnevel.ui.screens.rating

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.core.BaseApplication
import analytics.tracking.params.ParamHelper
import app.events.Event
import com.ralnevel.R
import com.ralnevel.ui.screens.comment.CommentActivity
import com.calvavik.ui.screens.BaseScreenActivity
import com.calvavik.ui.wrappers.ButtonWrapper
import com.calvavik.ui.wrappers.ResourceStringWrapper
import com.calvavik.ui.wrappers.ViewWrapper

class RatingActivity : BaseScreenActivity(), RatingView {

    // Set when the rating screen was opened by the user rather than prompted automatically
    private val manualDisplay by lazy {
        // Defaults to false when the extra is absent, so an intent not built by createIntent
        // behaves like an automatic prompt.
        intent.getBooleanExtra(MANUAL_DISPLAY_KEY, false)
    }
    /**
     * Assigned in onCreate; the lifecycle callbacks below throw if they run before it is set.
     */
    private lateinit var controller: RatingPresenter

    override fun getEnterAnim(): Int {
        return enterAnim
    }

    private var exitAnim = 0
    private var enterAnim = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rating)

        // Arguments are positional and must match RatingPresenter's constructor order; each layout
        // view is wrapped so the presenter works only through ViewWrapper and ButtonWrapper.
        controller = RatingPresenter(
            getContextContainer(), this,
            ViewWrapper(findViewById<LinearLayout>(R.id.ratingStepLayout)),
            ViewWrapper(findViewById<LinearLayout>(R.id.ratingChoiceLayout)),
            ViewWrapper(findViewById<TextView>(R.id.ratingTitleText)),
            ButtonWrapper(findViewById<Button>(R.id.ratingPrimaryButton)),
            ViewWrapper(findViewById<RelativeLayout>(R.id.ratingContainer)),
            ViewWrapper(findViewById<LinearLayout>(R.id.ratingButtonsLayout)),
            ButtonWrapper(findViewById<Button>(R.id.ratingSecondaryButton)),
            manualDisplay,
            ResourceStringWrapper(R.string.rating_later_manual)
        )

        // Called only after every wrapper has been handed over.
        controller.initialize()
    }

    override fun onDestroy() {
        super.onDestroy()
        controller.destroy()
    }

    override fun onPause() {
        super.onPause()
        controller.pause()
    }

    override fun onResume() {
        super.onResume()
        controller.resume()
    }

    override fun onNoThanks() {
        finish()
    }

    override fun onFeedback() {
        // Opens the store page through the application singleton, then closes this screen.
        BaseApplication.getInstance().openGooglePlay(this)
        finish()
    }

    /**
     * finish only marks this screen to close, so the tracking and the start of CommentActivity
     * below still run.
     */
    override fun onDismiss() {
        finish()
        // The cast gives null the type String? for Event's second parameter.
        ParamHelper(getContextContainer()).track(Event("app_rating_bad", null as String?, null))
        startActivity(CommentActivity.createIntent(this))
    }

    override fun onRate() {
        // Tracks the positive rating without calling finish, so this screen stays open here.
        ParamHelper(getContextContainer()).track(Event("app_rating_good", null as String?, null))
    }


    private val closeAnim: Int = R.anim.fade_out

    override fun getExitAnim(): Int {
        return exitAnim
    }

    override fun getCloseAnim(): Int {
        return closeAnim
    }

    companion object IntentFactory {
        private const val MANUAL_DISPLAY_KEY = "manual_display"

        /**
         * manual defaults to false, matching the default read back in manualDisplay.
         */
        fun createIntent(context: Context, manual: Boolean = false): Intent {
            return Intent(context, RatingActivity::class.java).apply {
                putExtra(MANUAL_DISPLAY_KEY, manual)
            }
        }
    }
}
