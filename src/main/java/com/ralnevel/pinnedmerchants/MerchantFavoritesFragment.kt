/*
 * Shows the user's pinned merchants in a list and lets them be removed in an edit mode.
 * onCreateView builds the list, its adapter and a PinnedMerchantsScreen that shares one
 * ActionCellManager with the adapter. The fragment then forwards its lifecycle and menu taps to
 * that screen, and the screen drives the menu back through the FavoritesListView calls. The edit
 * and validate menu items are nullable fields, so each visibility call made before the menu exists
 * does nothing.
 */
package com.ralnevel.pinnedmerchants

import com.ralnevel.ui.screens.merchant.MerchantActivity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import app.core.ui.action.ActionCellManager
import app.core.ui.adapter.AdapterBase
import com.ralnevel.R
import com.ralnevel.binding.LogoutHandler
import com.ralnevel.errors.ListViewMessages
import com.ralnevel.feed.adapters.MerchantListAdapter
import com.calvavik.api.v2.common.model.BaseMerchant
import com.calvavik.ui.screens.BaseFragment
import com.calvavik.ui.screens.favorites.FavoritesListScreen
import com.calvavik.ui.screens.favorites.FavoritesListView
import com.calvavik.ui.views.listview.BaseListView
import com.calvavik.ui.wrappers.DrawableWrapper

/**
 * Fragment used to display the user's favourite merchants (the second favourites tab).
 */
class MerchantFavoritesFragment : BaseFragment(), FavoritesListView {

    /**
     * Set only in onCreateView; setUserVisibleHint checks it with isInitialized because it can be
     * called before the view exists.
     */
    private lateinit var screen: PinnedMerchantsScreen
    private var editItem: MenuItem? = null
    private var validateItem: MenuItem? = null

    override fun onMerchantClicked(merchant: BaseMerchant) {
        startActivity(MerchantActivity.createIntent(getBaseActivity(), merchant.getMerchantId()))
    }

    override fun enterEditMode() {
        editItem?.isVisible = false
    }

    override fun exitEditMode() {
        validateItem?.isVisible = false
    }

    override fun removeMerchants(selectedMerchants: Set<BaseMerchant>) {
        // The rows are already gone from the list; the removal is saved by the screen.
    }

    override fun setEditEnabled(enabled: Boolean) {
        editItem?.isVisible = enabled
    }

    override fun setDeleteVisible(visible: Boolean) {
        validateItem?.isVisible = visible
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.merchant_favorite_grid_menu, menu)
        editItem = menu.findItem(R.id.action_edit)
        validateItem = menu.findItem(R.id.action_edit_validate)
        // The items are looked up first so that the controls the screen updates here reach real
        // menu items instead of null fields.
        screen.updateControls()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        (LayoutInflater.from(activity).inflate(R.layout.listview_default, container, false) as BaseListView).also {
            // FavoritesTab.MERCHANT_FAVORITES.fragmentTag
            initScreen("MerchantFavoritesGridFragment", true)
            // Passed both to the adapter and to the screen's panel, so the rows and the screen
            // work with one instance.
            val cellManager = ActionCellManager<BaseMerchant>(false, false, DrawableWrapper(R.drawable.action_delete))
            val adapter = MerchantListAdapter(it, cellManager)
            adapter.setViewTypes(AdapterBase.defaultTypes())
            it.setAdapter(adapter)
            screen = PinnedMerchantsScreen(this, FavoritesListScreen.FavoritesListPanel(
                getBaseActivity().getContextContainer(), LogoutHandler(getBaseActivity().getContextContainer()),
                it.baseListViewController, ListViewMessages.get(getBaseActivity()).favorites, cellManager))
            // The menu is requested only after screen is set, since onCreateOptionsMenu calls
            // screen.updateControls().
            setHasOptionsMenu(true)
            screen.create()
        }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Items are matched by equality with the stored fields; a null field never equals the
        // tapped item, so that item falls through to super.
        return when (item) {
            editItem -> {
                // A tap on edit while the screen is loading is consumed but ignored.
                if (!screen.isLoading) screen.startEditing()
                true
            }
            validateItem -> {
                screen.deleteSelected()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        screen.resume()
    }

    override fun onPause() {
        super.onPause()
        screen.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        screen.destroy()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Cancelling on each return to visibility means an edit begun earlier is not still open
        // when the tab is shown again.
        if (isVisibleToUser && this::screen.isInitialized) {
            screen.cancelEditing()
        }
    }
}
