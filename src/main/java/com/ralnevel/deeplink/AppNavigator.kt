/*
 * Opens app screens from the activity held by a ScreenWrapper, doing nothing when that wrapper has
 * no activity. The event, offer, cashback and merchant methods rebuild the back stack with
 * TaskStackBuilder: Home goes first, then the target screen with any declared parent activities,
 * so Back from the target lands on Home. openHome starts Home alone in a cleared task. openUrl
 * hands the link to whatever app handles it, and the private constructor leaves the companion's
 * instance as the only object.
 */
package com.ralnevel.deeplink

import android.app.TaskStackBuilder
import android.content.Intent
import android.net.Uri

import com.ralnevel.ui.screens.cashback.CashbackActivity
import com.ralnevel.ui.screens.event.AppEventOffersActivity
import com.ralnevel.ui.screens.home.HomeActivity
import com.ralnevel.ui.screens.merchant.MerchantActivity
import com.ralnevel.ui.screens.offer.OnlineOfferActivity
import com.ralnevel.ui.screens.onboarding.OnboardingActivity
import com.calvavik.iosadapters.android.content.ContextContainer
import com.calvavik.ui.wrappers.ScreenWrapper
import com.calvavik.utils_common.ErrorLogger

class AppNavigator private constructor() : NavigationView {


    override fun openEvent(previousScreen: ScreenWrapper, eventId: String) {
        previousScreen.activity?.let {
            // Home is added first so it sits at the bottom of the rebuilt task, below the event
            // screen and any parents that addNextIntentWithParentStack inserts.
            TaskStackBuilder.create(it)
                    .addNextIntent(applyHomeFlags(HomeActivity.createIntent(it)))
                    .addNextIntentWithParentStack(AppEventOffersActivity.createIntent(it, eventId))
                    .startActivities()
        }
    }

    override fun openUrl(previousScreen: ScreenWrapper, url: String) {
        try {
            // A URL with no app to view it makes startActivity throw; the catch logs it, so a bad
            // link never crashes the caller.
            previousScreen.activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception)  {
            ErrorLogger.log(this, e)
        }
    }

    /**
     * Handling depends only on what the onboarding check reports for the application context.
     */
    override fun canHandle(contextContainer: ContextContainer) = OnboardingActivity.isOnboardingOpened(contextContainer.applicationContext)

    override fun openHome(previousScreen: ScreenWrapper) {
        previousScreen.activity?.run {
            // The flags make Home the root of a fresh task, so every screen already in the task is
            // dropped.
            startActivity(applyHomeFlags(HomeActivity.createIntent(this)))
        }
    }

    override fun openOffer(previousScreen: ScreenWrapper, offerId: Int) {
        previousScreen.activity?.let {
            // Same stack shape as openEvent, with the online offer screen on top of Home.
            TaskStackBuilder.create(it)
                    .addNextIntent(applyHomeFlags((HomeActivity.createIntent(it))))
                    .addNextIntentWithParentStack(OnlineOfferActivity.createIntent(it, offerId))
                    .startActivities()
        }
    }

    override fun openCashback(previousScreen: ScreenWrapper) {
        previousScreen.activity?.let {
            TaskStackBuilder.create(it)
                    .addNextIntent(applyHomeFlags(HomeActivity.createIntent(it)))
                    .addNextIntentWithParentStack(CashbackActivity.createIntent(it))
                    .startActivities()
        }
    }

    override fun openMerchant(previousScreen: ScreenWrapper, merchantId: Int) {
        previousScreen.activity?.let {
            TaskStackBuilder.create(it)
                    .addNextIntent(applyHomeFlags(HomeActivity.createIntent(it)))
                    .addNextIntentWithParentStack(MerchantActivity.createIntent(it, merchantId))
                    .startActivities()
        }
    }

    /**
     * Assigning flags replaces any flags createIntent already set rather than adding to them.
     */
    private fun applyHomeFlags(intent: Intent) = intent.apply {
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    }

    companion object {

        val instance = AppNavigator()
    }
}
