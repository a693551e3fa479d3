/*
 * Shows the offer list for one category, opened with an intent that createIntent builds from a
 * CloudCategory's id, name and tag ids. onCreate reads those extras and finishes at once when
 * there are no tag ids; otherwise it sets up the list and hands it to a HomeController limited to
 * those tags. The controller follows the activity's lifecycle: start in onCreate, resume on each
 * resume, onHidden on pause, stop on destroy. Coupon and app-event taps open their screens, while
 * the category, filter and sign-up callbacks do nothing here.
 */
package com.ralnevel.ui.screens.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import com.ralnevel.R
import com.ralnevel.feed.adapters.OfferListAdapter
import com.ralnevel.feed.holders.ParallaxViewHolder
import com.ralnevel.errors.ListViewMessages
import com.ralnevel.ui.screens.event.AppEventOffersActivity
import com.ralnevel.ui.screens.offer.BaseOfferDetailActivity
import com.calvavik.api.v2.common.model.BaseCoupon
import com.calvavik.api.v2.common.model.CloudCategory
import com.calvavik.api.v2.ralnevel.model.Campaign
import com.calvavik.ui.screens.BaseScreenActivity
import com.calvavik.utils.IntentDelegate
import kotlinx.android.synthetic.main.activity_home_by_category.*

class HomeByCategoryActivity : BaseScreenActivity(), HomeView {
    override val titleRes = R.string.empty_string
    private lateinit var controller: HomeController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initScreen("HomeByCategoryActivity", false)

        setContentView(R.layout.activity_home_by_category)

        val tagsIds = intent.tagsIds
        // A missing extra and an empty array are both treated as no tags, so the screen closes
        // before the controller is built.
        if (tagsIds == null || tagsIds.isEmpty()) {
            finish()
        } else {
            title = intent.categoryName

            listView.adapter = OfferListAdapter(listView)
            listView.setOnScrollListener(RecyclerScrollListener())

            // Set up controller
            controller = HomeController(
                    contextContainer,
                    this,
                    listView.collapsibleListViewController,
                    ListViewMessages.get(this).coupons,
                    this.screenName,
                    false)
            // Tags are turned into a set before start(), so duplicates collapse, e.g.
            // ["a","a","b"] becomes {a, b}.
            intent.tagsIds?.also { controller.replaceTags(it.toSet()) }
            controller.start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // finish() from onCreate goes straight to onDestroy with controller never assigned, hence
        // the isInitialized check.
        if (::controller.isInitialized) controller.stop()
    }

    override fun onPause() {
        super.onPause()
        controller.onHidden()
    }

    override fun onResume() {
        super.onResume()

        // Page tracking
        pageTracker!!.trackPageViewWithCategory(contextContainer, intent.categoryId, intent.categoryName)

        controller.resume()
        // Posted to the main thread's queue, so the parallax refresh runs after onResume returns
        // rather than during it.
        Handler().post { ParallaxViewHolder.refreshParallax(listView.recyclerView) }
    }

    override fun showCoupon(offer: BaseCoupon) {
        val intent = BaseOfferDetailActivity.createIntent(this, offer)
        startActivityForResult(intent, 0)
    }

    override fun showCloudCategory(category: CloudCategory) {}

    override fun showAppEventCampaign(campaign: Campaign) {
        val intent = AppEventOffersActivity.createIntent(this, campaign.appEventId)
        startActivityForResult(intent, 0)
    }

    // User filtering is off for this screen, so these filter and sign-up callbacks have no
    // effect here.
    override fun setFilterCount(filterCount: Int) {}

    override fun showFiltersSaved() {

    }

    override fun showSignUpPrompt() {}

    class RecyclerScrollListener : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // Parallax is refreshed on every scroll callback; dx and dy are not used.
            ParallaxViewHolder.refreshParallax(recyclerView)
        }
    }

    companion object {
        private val categoryIdExtra = IntentDelegate.Int("categoryId")
        private val categoryNameExtra = IntentDelegate.String("categoryName")
        /**
         * Nullable because createIntent only writes it when the category has tag ids.
         */
        private val tagsIdsExtra = IntentDelegate.StringArrayNullable("tagsIds")

        private var Intent.categoryId: Int by categoryIdExtra
        private var Intent.categoryName: String by categoryNameExtra
        private var Intent.tagsIds: Array<String>? by tagsIdsExtra

        fun createIntent(context: Context, category: CloudCategory): Intent {
            val intent = Intent(context, HomeByCategoryActivity::class.java)
            intent.categoryId = category.categoryId
            intent.categoryName = category.name
            // When the category's tagsIds is null the extra stays unset, and onCreate will then
            // finish the new activity.
            category.tagsIds?.also { intent.tagsIds = it.toTypedArray() }
            return intent
        }
    }
}
