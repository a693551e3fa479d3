/*
 * Shows the user's saved offers and lets them remove entries through an edit mode, with the
 * presenter doing the loading, editing and removal while the fragment supplies view callbacks and
 * menu items. onCreateView builds the list, adapter and presenter; the options menu is created
 * later and asks the presenter to update the view state so the edit and validate items get their
 * visibility. Resume refreshes the presenter, pause releases its resources and destroy stops
 * loading.
 */
package com.ralnevel.favorites.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import app.core.ui.adapter.AdapterBase
import app.core.ui.action.ActionCellManager
import com.ralnevel.R
import com.ralnevel.binding.LogoutHandler
import com.ralnevel.feed.adapters.CouponActionListAdapter
import com.ralnevel.errors.ListViewMessages
import com.ralnevel.ui.screens.favorites.FavoritesTab
import com.ralnevel.ui.screens.offer.BaseOfferDetailActivity
import com.calvavik.api.v2.common.model.BaseCoupon
import com.calvavik.ui.screens.BaseFragment
import com.calvavik.ui.views.listview.BaseListView
import com.calvavik.ui.wrappers.DrawableWrapper

/**
 * Fragment used to display the user's saved offers
 */

class SavedOffersFragment : BaseFragment(), PinnedCouponsView {

    private lateinit var controller: PinnedCouponsPresenter
    /**
     * Null until the options menu is inflated; the view callbacks use safe calls, so presenter
     * updates before then change nothing.
     */
    private var editItem: MenuItem? = null
    private var validateItem: MenuItem? = null

    override fun setEditEnabled(enabled: Boolean) {
        editItem?.isVisible = enabled
    }

    override fun setEditMode(editing: Boolean) {
        validateItem?.isVisible = editing
    }

    override fun openCoupon(coupon: BaseCoupon) {
        // Coupons that are not available and valid, or not online (only those have a detail
        // screen), are ignored, and the detail screen is not opened.
        if (coupon.isAvailableAndValid() && coupon.isOnline) {
            startActivityForResult(BaseOfferDetailActivity.INTENTS.createIntent(getBaseActivity(), coupon), 0)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.merchant_favorite_grid_menu, menu)
        editItem = menu.findItem(R.id.action_edit)
        validateItem = menu.findItem(R.id.action_edit_validate)
        // Lets the presenter push its current state now that editItem and validateItem exist.
        controller.updateViewState()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        (LayoutInflater.from(activity).inflate(R.layout.listview_default, container, false) as BaseListView).also {
            initScreen(FavoritesTab.SAVED_OFFERS.fragmentTag, true)
            // The same cellManager instance goes to both the adapter and the presenter so both act
            // on one shared object.
            val cellManager = ActionCellManager<BaseCoupon>(false, false, DrawableWrapper(R.drawable.action_delete))
            val adapter = CouponActionListAdapter(it, cellManager)

            adapter.setViewTypes(AdapterBase.defaultTypes())

            it.setAdapter(adapter)
            // controller is only assigned here, so any use before onCreateView would throw on the
            // lateinit property; setUserVisibleHint checks for that case.
            controller = PinnedCouponsPresenter(getBaseActivity().getContextContainer(), this, it.baseListViewController, ListViewMessages.get(getBaseActivity()).savedOffers, cellManager, getScreenName(), LogoutHandler(getBaseActivity().getContextContainer()))
            setHasOptionsMenu(true)
            controller.showProgress()
        }

    override fun onDestroy() {
        super.onDestroy()
        controller.stopLoading()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Matches by comparing against the stored items; if the menu was never created both are
        // null and a real item falls through to super.
        return when (item) {
            editItem -> {
                // Edit mode is not entered while a load is running, yet the tap is still reported
                // as handled.
                if (!controller.isLoading) controller.startEditing()
                true
            }
            validateItem -> {
                controller.commitRemovals()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        controller.releaseResources()
    }

    override fun onResume() {
        super.onResume()
        controller.refreshOnResume()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // The visibility hint can arrive before onCreateView has set controller; once it is
            // set, showing the tab always leaves edit mode.
            if (this::controller.isInitialized) {
                controller.cancelEditing()
            }
        }
    }
}
