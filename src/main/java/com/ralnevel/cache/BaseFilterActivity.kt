/*
 * Shows a filter list screen whose behaviour is delegated to a FilterListBase built by the
 * subclass. onCreate attaches the adapter, passes the list view's controller and the wrapped
 * filter button to createController, and expands the result. Pause, resume, destroy and the reset
 * menu item then forward to that same controller.
 */
package com.ralnevel.cache

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button

import app.core.ui.mvp.list.ListViewController

import com.ralnevel.R
import com.ralnevel.feed.adapters.FilterListAdapter
import com.calvavik.ui.screens.BaseScreenActivity
import com.calvavik.ui.views.listview.BaseListView
import com.calvavik.ui.wrappers.ButtonWrapper

/**
 * Activity used to render the filter.
 * */
abstract class BaseFilterActivity : BaseScreenActivity(), FilterView {
    private lateinit var adapter: FilterListAdapter
    private lateinit var controller: FilterListBase
    /**
     * Kept from the inflated menu so onOptionsItemSelected can recognise the reset item by
     * identity; it is null until the menu is created.
     */
    private var resetMenuItem: MenuItem? = null

    override val titleRes = R.string.filter_title
    override fun getCloseAnim() = R.anim.exit_slide_down

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.action_close)
        val listView = findViewById<View>(R.id.filterItemListView) as BaseListView
        adapter = FilterListAdapter(listView)
        (findViewById<View>(R.id.filterItemListView) as BaseListView).setAdapter(adapter)
        // This local name shadows the field: it holds the list view's own controller, which is
        // passed into createController.
        val controller = (findViewById<View>(R.id.filterItemListView) as BaseListView).baseListViewController
        val filterButton = findViewById<View>(R.id.filterButton) as Button
        this.controller = createController(controller, ButtonWrapper(filterButton))
        this.controller.expand()
    }

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.filter_menu, menu)
        resetMenuItem = menu.findItem(R.id.action_reset_filters)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        controller.collapse()
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Reset clears every selection, then tells the adapter to redraw so the list shows the
        // cleared state.
        if (item === resetMenuItem) {
            controller.deselectAll()
            adapter.notifyDataSetChanged()
            return true
        } else
            return super.onOptionsItemSelected(item)
    }

    /**
     * Pairs with onResume: the controller is reset when the screen leaves the foreground and
     * resumed when it returns.
     */
    override fun onPause() {
        super.onPause()
        controller.onReset()
    }

    override fun onResume() {
        super.onResume()
        controller.resume()
    }

    protected abstract fun createController(listController: ListViewController, button: ButtonWrapper): FilterListBase
}
