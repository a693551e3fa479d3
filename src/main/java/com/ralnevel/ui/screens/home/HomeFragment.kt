/*
 * Hosts the main offer list, filtered by the user's saved filters, inside HomeActivity.
 * onViewCreated sets up the adapter, a scroll listener and an app-bar offset listener, which both
 * refresh parallax, then builds and starts a HomeController whose last flag is true, where the
 * category screen passes false. onResume, onPause and onDestroyView drive the controller's resume,
 * onHidden and stop. The controller calls back through the HomeView methods to open offer,
 * category and app-event screens, show a sign-up prompt, pass the filter count up to HomeActivity
 * and show a saved-filters toast. openFilter launches the filter screen, and a returned result
 * code of 400 makes the controller reapply the user filters.
 */
package com.ralnevel.ui.screens.home

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.ralnevel.R
import com.ralnevel.cache.FilterManager
import com.ralnevel.errors.ListViewMessages
import com.ralnevel.feed.adapters.OfferListAdapter
import com.ralnevel.feed.holders.ParallaxViewHolder
import com.ralnevel.ui.screens.event.AppEventOffersActivity
import com.ralnevel.ui.screens.filter.filter_home.HomeFilterActivity
import com.ralnevel.ui.screens.login.MRSignUpActivity
import com.ralnevel.ui.screens.offer.BaseOfferDetailActivity
import com.calvavik.api.v2.common.model.BaseCoupon
import com.calvavik.api.v2.common.model.CloudCategory
import com.calvavik.api.v2.ralnevel.model.Campaign
import com.calvavik.ui.screens.BaseFragment
import app.core.ui.adapter.AdapterBase
import app.core.ui.dialogs.styling.DialogStyler
import app.core.util.ui.ToastUtils
import kotlinx.android.synthetic.main.fragment_home.*

/**
 * HOME SCREEN
 * Shows the offer list, filtered by the user's filters
 */

class HomeFragment : BaseFragment(), HomeView {
    private lateinit var controller: HomeController
    // Held in a field so the same instance can be removed in onDestroyView; it ignores the offset
    // values and refreshes parallax whenever the app bar's offset changes.
    private val appBarListener = AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset -> ParallaxViewHolder.refreshParallax(listView.recyclerView) }

    fun openFilter() {
        val intent = HomeFilterActivity.createIntent(this.animatedActivity)
        // Uses request code 400; onActivityResult below looks at the result code only.
        startActivityForResult(intent, 400)
    }

    // Sub-views

    override fun showCoupon(offer: BaseCoupon) {
        val intent = BaseOfferDetailActivity.createIntent(this.animatedActivity, offer)
        startActivityForResult(intent, 0)
    }

    override fun showSignUpPrompt() {
        // The positive button opens sign-up with request code 0; the negative button has no
        // listener, so it only dismisses the dialog.
        val alert = AlertDialog.Builder(animatedActivity)
                .setTitle(R.string.filter_popup_title)
                .setMessage(R.string.filter_popup_message)
                .setPositiveButton(R.string.filter_popup_action) { _, _ -> startActivityForResult(MRSignUpActivity.createIntent(this@HomeFragment.animatedActivity), 0) }
                .setNegativeButton(R.string.filter_popup_cancel, null)
                .create()
        // The dialog is styled after create() and before show().
        DialogStyler().style(alert)
        alert.show()
    }

    override fun showCloudCategory(category: CloudCategory) {
        startActivityForResult(HomeByCategoryActivity.createIntent(animatedActivity, category), 0)
    }

    override fun showAppEventCampaign(campaign: Campaign) {
        val intent = AppEventOffersActivity.createIntent(this.animatedActivity, campaign.appEventId)
        startActivityForResult(intent, 0)
    }

    // Casts the host activity to HomeActivity, so hosting this fragment in any other activity
    // throws ClassCastException here.
    override fun setFilterCount(filterCount: Int) = (animatedActivity as HomeActivity).setFilterCount(filterCount)
    override fun showFiltersSaved() = ToastUtils.showToast(animatedActivity, R.string.filter_toast_message)

    // Events

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Matches on the result code 400 alone, whichever request launched the finished screen.
        if (resultCode == 400) controller.applyUserFilters()
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater)
        menuInflater.inflate(R.menu.searchview_in_menu, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (activity?.findViewById<AppBarLayout>(R.id.appbar))?.removeOnOffsetChangedListener(appBarListener)
        // The controller was built against this view's list in onViewCreated, so it is stopped
        // together with the view.
        controller.stop()
    }

    override fun onPause() {
        super.onPause()
        controller.onHidden()
    }

    override fun onResume() {
        super.onResume()

        // Page tracking
        val cacheFilters = FilterManager.getInstance(animatedActivity.contextContainer)
        val filterCount = cacheFilters.selectionCount
        // With no selected filters a plain screen view is tracked; otherwise the count goes into a
        // tag, e.g. 3 selections give "filtered (3)".
        if (filterCount <= 0) {
            pageTracker.trackScreenView(animatedActivity.contextContainer)
        } else {
            val filters = "filtered ($filterCount)"
            pageTracker.trackPageViewWithTag(animatedActivity.contextContainer, filters)
        }

        controller.resume()
        // Queued on the main thread so the refresh runs after onResume has returned.
        Handler().post { ParallaxViewHolder.refreshParallax(listView.recyclerView) }
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initScreen("HomeFragment", false)

        // Set up list
        listView.setAdapter(OfferListAdapter(listView).apply { setViewTypes(AdapterBase.defaultTypes()) })
        // Scroll and app-bar listeners both refresh parallax, covering list scrolling and app-bar
        // movement.
        listView.setOnScrollListener(RecyclerScrollListener())
        (activity?.findViewById<AppBarLayout>(R.id.appbar))?.addOnOffsetChangedListener(appBarListener)

        // Set up controller
        controller = HomeController(
                animatedActivity.contextContainer,
                this,
                listView.collapsibleListViewController,
                ListViewMessages.get(animatedActivity).filteredCoupons,
                this.screenName,
                true)
        // Started last, once the adapter, listeners and controller arguments are all in place.
        controller.start()
    }

    class RecyclerScrollListener : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // Runs on every scroll callback, ignoring dx and dy.
            ParallaxViewHolder.refreshParallax(recyclerView)
        }
    }
}
