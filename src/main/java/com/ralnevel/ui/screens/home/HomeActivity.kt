/*
 * Main drawer screen that hosts HomeFragment and handles the startup prompts and the toolbar's
 * search and filter actions. onCreate starts the update check, the terms consent check and the
 * rating or push consent prompt. The consent screens report back through onActivityResult by
 * request code: 4720 for terms and 102 for push consent. The menu holds a filter item with a count
 * badge, plus a search action whose SearchPresenter is created once. A paused flag is set on pause
 * and on a filter tap, and cleared only on resume, so repeated taps open the filter once.
 */
package com.ralnevel.ui.screens.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.core.common.utils.version.VersionTracker
import com.mikepenz.actionitembadge.library.ActionItemBadge
import com.mikepenz.actionitembadge.library.utils.BadgeStyle
import com.ralnevel.R
import com.ralnevel.navigation.DrawerBaseActivity
import com.ralnevel.navigation.DrawerMenuItem
import com.ralnevel.cache.FilterManager
import com.ralnevel.newfeatures.NewFeatureDialogs
import com.ralnevel.deeplink.DeepLinkConfig
import com.ralnevel.ui.screens.app_updater.AppUpdaterActivity
import com.ralnevel.ui.screens.consent.ConsentPresenter
import com.ralnevel.ui.screens.consent.PushNotificationConsentActivity
import com.ralnevel.ui.screens.consent.TermsConsentActivity
import com.ralnevel.ui.screens.rating.RatingActivity
import com.ralnevel.ui.screens.search.SearchHost
import com.ralnevel.ui.screens.search.SearchPresenter
import com.calvavik.api.v2.ralnevel.notifications.MRPushNotificationManager
import com.calvavik.firebase.callback.FlagCallback
import com.calvavik.firebase.callback.FlagChecker
import com.calvavik.utils_common.IListener
import com.calvavik.utils_common.RatingPrompt

class HomeActivity : DrawerBaseActivity(), SearchHost, MenuItem.OnActionExpandListener
{
    companion object
    {
        fun createIntent(context: Context): Intent
        {
            return Intent(context, HomeActivity::class.java)
        }
    }

    private var searchController: SearchPresenter? = null
    private var filterMenuItem: MenuItem? = null

    override fun getTitleRes(): Int? = R.string.menu_home
    override fun getDefaultMenuItem() = DrawerMenuItem.HOME
    override fun createMainFragment(): Fragment = HomeFragment()

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        DeepLinkConfig.initialize()

        // Whenever the checker calls back, AppUpdaterActivity is started and updateRequired is
        // passed through as given.
        FlagChecker(contextContainer, object: FlagCallback
        {
            override fun onResult(updateRequired: Boolean)
            {
                startActivity(AppUpdaterActivity.createIntent(this@HomeActivity, updateRequired))
            }
        }).check()

        showTermsConsent()
        // The flag is true while push notifications are not accepted. The listener then either
        // fades in the rating screen or opens the push consent screen for request 102.
        RatingPrompt.show(contextContainer, !MRPushNotificationManager.getInstance(contextContainer).hasAcceptedPushNotifications(), object: RatingPrompt.Listener {
            override fun showRating()
            {
                startActivityAnimated(RatingActivity.createIntent(this@HomeActivity),
                    R.anim.fade_in, 0)
            }
            override fun showPushNotificationConsent()
            {
                startActivityForResultAnimated(PushNotificationConsentActivity.createIntent(this@HomeActivity),
                    102,
                    R.anim.enter_slide_up, R.anim.exit_slide_down)
            }
        })

        if (VersionTracker.isNewVersion(this)) NewFeatureDialogs.showNewFeatures(this)
    }

    private fun showTermsConsent()
    {
        // currentTerms is asserted non-null, so a null result from the check throws here.
        ConsentPresenter.checkPendingTerms(contextContainer, object : IListener<Int?>
        {
            override fun onResult(currentTerms: Int?)
            {
                startActivityForResultAnimated(TermsConsentActivity.createIntent(this@HomeActivity, currentTerms!!),
                    4720,
                    R.anim.enter_slide_up, 0)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 4720) {
            // RESULT_TERMS_CHANGED reruns the pending-terms check, which can open the consent
            // screen again. Other results on 4720 are ignored.
            if (resultCode == TermsConsentActivity.RESULT_TERMS_CHANGED) {
                showTermsConsent()
            }
        } else if (requestCode == 102) {
            // Store the user's push notification choice
            if (resultCode == 43) {
                MRPushNotificationManager.getInstance(contextContainer).apply {
                    setAcceptedPushNotifications(true)
                    retrieveUserThenRegisterDevice()
                }
            } else {
                MRPushNotificationManager.getInstance(contextContainer).setAcceptedPushNotifications(false)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.home_menu, menu)

        filterMenuItem = menu.findItem(R.id.action_filter)
        setupFilterMenuItem()

        menu.findItem(R.id.action_search)?.apply {

            setOnActionExpandListener(this@HomeActivity)
            // The cast assumes the search item's action view is an androidx SearchView.
            val searchView = actionView as SearchView
            // The presenter survives menu re-inflation, so only the first onCreateOptionsMenu
            // creates it.
            if (searchController == null)
                 searchController = SearchPresenter(this@HomeActivity, searchView)
        }

        return true
    }

    override fun onMenuItemActionExpand(item: MenuItem): Boolean {

        if (item.itemId == R.id.action_search)
        {
            filterMenuItem?.isVisible = false
            // A value of 0 clears the toolbar scroll flags while searching, and collapsing
            // restores scrollFlags.
            toolbarScrollFlags = 0
            searchController?.showSearch()
            return true
        }

        return false
    }

    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {

        if (item.itemId == R.id.action_search)
        {
            filterMenuItem?.isVisible = true
            toolbarScrollFlags = scrollFlags
            searchController?.clearSearch()
            return true
        }

        return false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item == filterMenuItem)
        {
            // Pass the open filter request to the home fragment
            if (paused)
                return false
            paused = true

            // The cast throws if the main fragment is missing or is not a HomeFragment.
            val fragment = supportFragmentManager.findFragmentByTag(MAIN_FRAGMENT_TAG) as HomeFragment
            fragment.openFilter()
            return false
        }

        return false
    }

    override fun getSearchController(): SearchPresenter? {
        return searchController
    }

    override fun onPause() {
        super.onPause()
        paused = true
        NewFeatureDialogs.dismissDialog()
    }
    override fun onResume() {
        super.onResume()
        paused = false
        // Restores the filter icon to full opacity, where 255 is fully opaque.
        filterMenuItem?.icon?.alpha = 255
    }

    // Shared by onPause, onResume and onOptionsItemSelected to block repeat filter opens.
    private var paused = false

    /**
     * Sets up the filter menu item badge and shows the current selection count.
     */
    private fun setupFilterMenuItem()
    {
        val accentColor = ContextCompat.getColor(this, R.color.badge)

        val badge = BadgeStyle(
            BadgeStyle.Style.DEFAULT, R.layout.filter_count,
            accentColor, accentColor, Color.WHITE)

        // The badge style and filter drawable are attached first. setFilterCount then sets the
        // text from FilterManager's current selection count.
        ActionItemBadge.update(this, filterMenuItem, ContextCompat.getDrawable(this, R.drawable.action_filter), badge, null)

        val manager = FilterManager.getInstance(contextContainer)
        setFilterCount(manager.getSelectionCount())
    }

    fun setFilterCount(count: Int)
    {
        // A count of 0 or less passes null instead of "0", while a count of 3 shows "3".
        ActionItemBadge.update(filterMenuItem, if (count > 0) count.toString() else null)
    }
}
