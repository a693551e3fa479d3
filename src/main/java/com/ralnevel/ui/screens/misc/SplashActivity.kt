/*
 * Shows the splash layout while a LaunchPresenter starts up, then moves on to onboarding or home.
 * The first callback passed to start registers the device for push notifications, but only when
 * notifications are enabled. The second callback processes a deep link, and that call's second
 * callback schedules navigation.
 */
package com.ralnevel.ui.screens.misc

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import app.core.launch.LaunchPresenter
import com.ralnevel.R
import com.ralnevel.deeplink.MRDeepLinkHandler
import com.ralnevel.deeplink.TrackingParams
import com.ralnevel.ui.screens.home.HomeActivity
import com.ralnevel.ui.screens.onboarding.OnboardingActivity
import com.calvavik.api.v2.ralnevel.notifications.MRPushNotificationManager
import com.calvavik.ui.screens.BaseActivity
import com.calvavik.utils.AndroidUtil

class SplashActivity : BaseActivity() {

    private val presenter by lazy { LaunchPresenter(this, MRDeepLinkHandler.instance) { bundle -> TrackingParams(bundle) } }

    /**
     * Nothing in this class changes these, so the base class always receives 0 for both the
     * content layout and the toolbar title.
     */
    private var contentLayoutId = 0
    private var titleResId = 0

    override fun getToolbarTitleResId(): Int {
        return titleResId
    }

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        initScreen("SplashActivity", false)
        setContentView(R.layout.splash)

        presenter.start({
            if (AndroidUtil.isNotificationEnabled(this)) {
                MRPushNotificationManager.getInstance(getContextContainer()).retrieveUserThenRegisterDevice()
            }
        }, { presenter.processDeepLink({ }, { scheduleNavigation() }) })
    }

    override fun getContentLayoutRes(): Int {
        return contentLayoutId
    }

    private fun scheduleNavigation() {
        // firstLaunch lives in the companion object and so lasts for the process. Only the first
        // splash in a process waits 500 ms; later ones navigate at once.
        if (firstLaunch) {
            firstLaunch = false
            Handler().postDelayed({ navigateNext() }, 500)
        } else navigateNext()
    }

    private fun navigateNext() {
        var intent: Intent

        // Onboarding is chosen until OnboardingActivity reports it has been opened; after that,
        // home is chosen.
        if (!OnboardingActivity.isOnboardingOpened(this)) {
            intent = OnboardingActivity.createIntent(this)
        } else {
            intent = HomeActivity.createIntent(this)
        }
        // CLEAR_TASK with NEW_TASK wipes the current task, so the splash cannot be reached again
        // with Back.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    companion object {

        private var firstLaunch = true
    }

}
