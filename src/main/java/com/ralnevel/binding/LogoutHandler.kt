/*
 * Extends the base logout so that, after the base work, the user is also signed out of the
 * Facebook and Google login libraries, the local cache is emptied and the app's start logic runs
 * again. A toast then reports the logout, and when showInfo is true the home screen is first
 * relaunched as a fresh task.
 */
package com.ralnevel.binding

import android.content.Context
import android.content.Intent
import com.ralnevel.ui.screens.home.HomeActivity
import app.core.BaseApplication
import app.core.data.cache.LocalCache
import app.core.util.ui.ToastUtils
import com.facebook.login.LoginManager
import com.ralnevel.R
import com.ralnevel.logout.BaseLogoutHandler
import com.calvavik.iosadapters.android.content.ContextContainer
import com.calvavik.utils.GoogleLoginUtil

/**
 * Project specific implementation of the logout Handler. We use only Googles and Facebook
 * authentication systems here.
 */

class LogoutHandler(contextContainer: ContextContainer) : BaseLogoutHandler(contextContainer) {
    override fun onLogout(showInfo: Boolean) {
        super.onLogout(showInfo)
        LoginManager.getInstance().logOut()
        GoogleLoginUtil.signOut(contextContainer.applicationContext)

        LocalCache.clear()

        BaseApplication.getInstance().onAppStarted()

        val context: Context = contextContainer.applicationContext
        if (showInfo) {
            val mainIntent: Intent = HomeActivity.createIntent(context)
            // CLEAR_TASK together with NEW_TASK drops every activity left from the old session,
            // and NEW_TASK is required because the start comes from the application context rather
            // than from an activity.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(mainIntent)
            ToastUtils.showToast(context, R.string.logout_information)
        } else {
            ToastUtils.showToast(context, R.string.logout_confirmation)
        }
    }
}
