/*
 * Runs the steps that follow a successful login, for the MRLoginController instances built by the
 * sign-in and sign-up screens. openScreen passes the user id to the application and push
 * registration, then tells the pinned-objects and filter managers about the login. showDialog
 * picks the next screen. While onboarding is not yet marked as opened, it marks it and goes home
 * unless a deep link is already handled. Otherwise it closes an auth screen with RESULT_OK, or
 * replaces the favorites promotion screen with the favorites screen.
 */
package com.ralnevel.ui.screens.login

import android.app.Activity
import app.ui.navigation.NavigatorBase
import com.ralnevel.cache.FilterManager
import com.ralnevel.deeplink.AppNavigator
import com.ralnevel.deeplink.DeepLinkConfig
import com.ralnevel.ui.screens.favorites.FavoritesActivity
import com.ralnevel.ui.screens.favorites.FavoritesPromotionActivity
import com.ralnevel.ui.screens.onboarding.OnboardingActivity
import com.calvavik.api.v2.ralnevel.notifications.MRPushNotificationManager
import com.calvavik.api.v2.ralnevel.user.MRPinnedObjectsManager
import com.calvavik.iosadapters.android.content.ContextContainer
import com.calvavik.ui.screens.AnimatedActivity
import com.calvavik.ui.screens.auth.BaseAuthScreen
import com.calvavik.ui.wrappers.ScreenWrapper
import app.core.BaseApplication

object LoginSessionHandler : NavigatorBase() {

    override fun openScreen(userId: String, contextContainer: ContextContainer) {
        BaseApplication.getInstance().onIdReceived(userId)
        MRPushNotificationManager.getInstance(contextContainer).registerDevice(userId)
        MRPinnedObjectsManager.getInstance(contextContainer).onLogIn()
        FilterManager.getInstance(contextContainer).saveAllFilters()
    }

    override fun showDialog(screenWrapper: ScreenWrapper) {
        // A null activity, or one that is not an AnimatedActivity, makes the safe cast yield null,
        // so the method returns with nothing done.
        val currentActivity = screenWrapper.activity as? AnimatedActivity ?: return
        // The flag is marked before navigating, and the early return skips the closing steps
        // below, so while the flag stays set later calls go straight to those steps.
        if (!OnboardingActivity.isOnboardingOpened(currentActivity)) {
            OnboardingActivity.markOnboardingOpened(currentActivity)
            if (!DeepLinkConfig.isDeepLinkHandled(screenWrapper)) {
                AppNavigator.instance.openHome(screenWrapper)
            }
            return
        }
        // Signed in from an auth screen: it closes with RESULT_OK, so the screen under it goes on.
        if (currentActivity is BaseAuthScreen) {
            currentActivity.setResult(Activity.RESULT_OK)
            currentActivity.finishAnimated()
        }
        // Feature Favoris
        val promotionActivity = screenWrapper.activity as? FavoritesPromotionActivity
        // Both checks run on the same activity: the promotion screen is closed, then the favorites
        // screen is launched from it as context.
        if (promotionActivity != null) {
            // Fermer l'écran
            promotionActivity.finishAnimated()
            // Ouvrir le nouvel écran
            promotionActivity.launchIntent(FavoritesActivity.createIntent(promotionActivity))
        }
    }

}
