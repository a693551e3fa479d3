/*
 * Shows the home screen's filter list by building a HomeFilterPresenter. The presenter gets the
 * app's data source, the filter layout and three string resources. When the selection is saved,
 * the screen closes with result code 400 and returns no data.
 */
package com.ralnevel.ui.screens.filter.filter_home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import app.core.ui.mvp.list.ListViewController
import com.ralnevel.R
import com.ralnevel.cache.BaseFilterActivity
import com.ralnevel.cache.FilterItem
import com.ralnevel.cache.FilterListBase
import com.ralnevel.errors.AppServices
import com.calvavik.ui.wrappers.ButtonWrapper
import com.calvavik.ui.wrappers.ViewWrapper
import com.calvavik.ui.wrappers.ResourceStringWrapper

class HomeFilterActivity : BaseFilterActivity() {

    companion object {
        fun createIntent(context: Context): Intent
                = Intent(context, HomeFilterActivity::class.java)
    }

    /**
     * findViewById runs when the base class asks for the controller, so the filterLayout view must
     * already exist in the content view by then.
     */
    override fun createController(baseListViewController: ListViewController, buttonWrapper: ButtonWrapper): FilterListBase
            = HomeFilterPresenter(contextContainer, this, baseListViewController, AppServices.getInstance(this).getDataSource(), buttonWrapper,
        ViewWrapper(findViewById<RelativeLayout>(R.id.filterLayout)),
        ResourceStringWrapper(R.string.merchant_filter_offer_type),
        ResourceStringWrapper(R.string.merchant_filter_tag),
        ResourceStringWrapper(R.string.save_filter_button))

    override fun updateSelection(savedFilters: Set<FilterItem<*>>)
    {
        // The savedFilters argument is not used, and no Intent is attached. A caller learns only
        // from code 400 that a save happened.
        setResult(400)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // Here initScreen runs after super.onCreate. The merchant filter screen instead fills its
        // fields first and calls super last.
        initScreen(HomeFilterActivity::class.java.simpleName, true)
    }
}
