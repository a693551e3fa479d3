/*
 * Shows a list of merchant suggestions and opens MerchantActivity when showMerchant, the
 * MerchantDetailView callback, is called. onViewCreated wires the list: it sets a
 * MerchantListAdapter, hides the soft keyboard on any scroll-state change, then builds a
 * MerchantListPresenter over the list's own controller and starts loading. Resume and pause
 * forward to the presenter's onStart and onStop, and onDestroy stops loading, so all of them rely
 * on onViewCreated having created the presenter first.
 */
package com.ralnevel.ui.screens.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import analytics.tracking.params.ParamHelper
import app.events.PageViewEvent
import com.ralnevel.R
import com.ralnevel.feed.adapters.MerchantListAdapter
import com.ralnevel.ui.screens.merchant.MerchantActivity
import com.calvavik.api.v2.common.model.BaseMerchant
import com.calvavik.ui.screens.BaseFragment
import com.calvavik.ui.views.listview.BaseListView
import com.calvavik.ui.wrappers.ViewWrapper
import com.calvavik.utils.AndroidUtil

class SearchSuggestionsFragment : BaseFragment(), MerchantDetailView {
    /**
     * Created in onViewCreated; onResume, onPause and onDestroy call it and would throw if it were
     * never assigned.
     */
    private lateinit var controller: MerchantListPresenter


    override fun showMerchant(merchant: BaseMerchant) {
        // Uses the hosting activity both to build and to start the intent, keyed only by the
        // merchant's id.
        getBaseActivity().startActivity(MerchantActivity.createIntent(getBaseActivity(), merchant.getMerchantId()))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_suggestions, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        controller.stopLoading()
    }

    override fun onPause() {
        super.onPause()
        controller.onStop()
    }

    override fun onResume() {
        super.onResume()
        controller.onStart()

        // A page view is tracked on every resume, not just on the first display.
        ParamHelper(getBaseActivity()).track(
            PageViewEvent(
                "SearchController"
            )
        )

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each requireView lookup finds the same list view by id; the adapter gets that list and
        // null as its second argument.
        requireView().findViewById<BaseListView>(R.id.listViewSuggestions).setAdapter(MerchantListAdapter(
            requireView().findViewById<BaseListView>(R.id.listViewSuggestions),
            null))

        requireView().findViewById<BaseListView>(R.id.listViewSuggestions).setOnScrollListener(object : RecyclerView.OnScrollListener() {


            // Hide the keyboard as soon as the user scrolls the suggestions
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Runs on every scroll-state change, including when scrolling stops, not only when
                // a drag begins.
                AndroidUtil.hideSoftKeyboard(getBaseActivity(), true)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }
        })

        // Built after the adapter and scroll listener are attached, from the list's
        // BaseListViewController plus a wrapper of the same view.
        controller = MerchantListPresenter(
            getBaseActivity().getContextContainer(),
            this,
            requireView().findViewById<BaseListView>(R.id.listViewSuggestions).getBaseListViewController(),
            ViewWrapper(requireView().findViewById<BaseListView>(R.id.listViewSuggestions))
        )
        // Loading starts as soon as the view exists; onDestroy stops it.
        controller.startLoading()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        fun newInstance(): SearchSuggestionsFragment {
            return SearchSuggestionsFragment()
        }
    }

}
