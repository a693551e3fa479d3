/*
 * Shows one merchant's header, banner and offer list, and leaves loading, filtering and saving to
 * MerchantDetailPresenter, which calls back through the MerchantView methods such as showMerchant,
 * setFilterActive, setSaveState and showLoadError. onCreate sets up the drawables, the list
 * adapter, the presenter, the filter badge and an app-bar offset listener, and only then calls
 * controller.start(). As the bar collapses, that listener fades the header buttons out and the
 * matching toolbar menu items in. The menu items only exist after onCreateOptionsMenu, so the code
 * that touches them copes with null. Filter results from MerchantFilterActivity return through
 * onActivityResult into the presenter and the badges. The pending-save flag is kept across
 * recreation through the saved instance state.
 */
package com.ralnevel.ui.screens.merchant

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.transition.TransitionManager

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.ralnevel.R
import com.ralnevel.binding.LogoutHandler
import com.ralnevel.binding.share.MerchantShareManager
import com.ralnevel.feed.adapters.CashbackListAdapter
import com.ralnevel.merchant.ui.MerchantNameBinder
import com.ralnevel.errors.ListViewMessages
import com.ralnevel.ui.screens.cashback.CashbackActivity
import com.ralnevel.ui.screens.filter.filter_merchant.MerchantFilterActivity
import com.ralnevel.ui.screens.login.MRSignInActivity
import com.ralnevel.ui.screens.offer.BaseOfferDetailActivity
import com.calvavik.api.v2.common.model.BaseCoupon
import com.calvavik.api.v2.common.model.BaseMerchant
import com.calvavik.api.v2.common.model.submodel.OfferType
import com.calvavik.ui.screens.BaseScreenActivity
import com.calvavik.ui.views.listview.BaseListView
import com.calvavik.ui.wrappers.ViewWrapper
import com.calvavik.ui.wrappers.QuantityStringWrapper
import com.calvavik.ui.wrappers.ResourceStringWrapper
import com.calvavik.ui.wrappers.TextViewWrapper
import com.calvavik.utils.AsyncImageLoader
import com.squareup.picasso.Callback

import app.core.ui.util.animateVisibility
import app.core.ui.util.ViewAnimUtils
import app.core.ui.dialog.DialogUtils
import app.core.util.ui.ToastUtils
import app.core.ui.util.setVisible
import app.core.tracking.events.Analytics
import app.core.tracking.events.AnalyticsEvent
import app.core.tracking.events.AnalyticsEventType
import analytics.tracking.params.ParamHelper
import analytics.tracking.params.ParamKeys
import app.events.Event

import berlin.volders.badger.BadgeShape
import berlin.volders.badger.Badger
import berlin.volders.badger.CountBadge

import java.util.HashSet

/**
 * Views are looked up through findCachedViewById, which keeps a per-activity map from id to view.
 */
class MerchantActivity : BaseScreenActivity(), MerchantView {

    companion object {
        /**
         * The id is stored under "idMerchant", the key onCreate reads with a default of -1. An
         * intent built without this helper therefore hands -1 to the presenter.
         */
        fun createIntent(context: Context, merchantId: Int): Intent {
            val intent = Intent(context, MerchantActivity::class.java)
            intent.putExtra("idMerchant", merchantId)
            return intent
        }
    }

    /**
     * These three menu items stay null until onCreateOptionsMenu runs.
     */
    private var likeMenuItem: MenuItem? = null
    private var moreMenuItem: MenuItem? = null
    /**
     * Holds the presenter's last setFilterActive value. The menu can be built after that call, and
     * the offset listener also reads this flag to decide whether the toolbar filter item may
     * appear.
     */
    private var filterVisible: Boolean = false
    /**
     * One factory builds both filter badges, so the header badge and the menu-item badge look the
     * same. menuItemFilterBadge is only assigned in onCreateOptionsMenu.
     */
    private lateinit var countBadgeFactory: CountBadge.Factory
    private lateinit var buttonFilterBadge: CountBadge
    private lateinit var menuItemFilterBadge: CountBadge
    /**
     * The header button and the menu item each get their own mutated copy. Without this, setting
     * the alpha on a menu icon could also change the header button.
     */
    private lateinit var buttonLikeOnDrawable: Drawable
    private lateinit var buttonLikeOffDrawable: Drawable
    private lateinit var menuItemLikeOnDrawable: Drawable
    private lateinit var menuItemLikeOffDrawable: Drawable
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Assigned once in onCreate. Outside code can read it but cannot replace it.
     */
    lateinit var controller: MerchantDetailPresenter
        private set
    private var shareManager: MerchantShareManager? = null
    private var filterMenuItem: MenuItem? = null
    /**
     * Kept empty because the collapsing toolbar title is set from the merchant name in
     * showMerchant.
     */
    override val titleRes: Int = R.string.empty_string

    /**
     * Does nothing until the presenter has a merchant.
     */
    fun showMerchantInfo() {
        val merchant = controller.merchant
        if (merchant != null)
        {
            DialogUtils.showDialog(AlertDialog.Builder(this).setTitle(merchant.getName()).setMessage(merchant.getDescription()).setPositiveButton(android.R.string.ok, null), this)

        }
    }

    fun shareMerchant() {
        shareManager?.onShareButtonClicked()
    }

    /**
     * Uses request code 0, which onActivityResult does not act on because it only handles 101.
     */
    override fun openCoupon(offer: BaseCoupon) {
        startActivityForResult(BaseOfferDetailActivity.INTENTS.createIntent(this, offer, true), 0)
    }

    override fun openFilters() {
        // Throws if the presenter has not loaded a merchant yet.
        val merchant = controller.merchant!!
        val selectedOfferTypes = controller.selectedOfferTypes
        val selectedTagIds = controller.selectedTagIds
        // 101 is the request code onActivityResult matches. -1 is passed as the exit animation
        // argument.
        startActivityForResultAnimated(MerchantFilterActivity.createIntent(this, merchant, selectedOfferTypes, selectedTagIds), 101, R.anim.enter_slide_up, -1)
    }

    override fun showMoreMenu() {
        val more = findCachedViewById(R.id.buttonMore) as ImageButton
        // The popup is anchored to the header's more button. Its menu is inflated from the same
        // resource as the toolbar's more submenu.
        val popupMenu = PopupMenu(this, more)
        val merchantActivity = this

        popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem?): Boolean =
                    when (item!!.itemId) {
                        R.id.action_info -> {
                            merchantActivity.showMerchantInfo()
                            true
                        }
                        R.id.action_share -> {
                            merchantActivity.shareMerchant()
                            true
                        }
                        else -> false
                    }

        })

        popupMenu.inflate(R.menu.merchant_more_menu)
        popupMenu.show()
    }

    /**
     * Offered when saving needs a signed-in user. Only the positive button does anything.
     */
    override fun showLoginPrompt() {
        val merchantActivity = this

        DialogUtils.showDialog(AlertDialog.Builder(this)
                .setTitle(R.string.prompt_fav_connect_title).setMessage(R.string.prompt_fav_connect_message).setPositiveButton(R.string.prompt_fav_connect_action, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // The pending-save flag is set before sign-in starts. onSaveInstanceState stores
                // it, and onResume tells the presenter through onLoginResumed.
                controller.setPendingSave(true)
                merchantActivity.startActivityForResult(MRSignInActivity.createIntent(merchantActivity), 0)
            }

        }).setNegativeButton(R.string.prompt_fav_connect_cancel, null), this)
    }

    /**
     * Runs on every onResume. It tracks nothing while the merchant is still null.
     */
    override fun trackPageView() {
        // Pageview
        val merchant = controller.merchant
        if (merchant != null) {
            pageTracker?.trackPageViewForMerchant(getContextContainer(), merchant)
            val event = AnalyticsEvent("merchant", AnalyticsEventType.MERCHANT)
            event.setMerchant(merchant)
            Analytics.track(event)
        }
    }

    /**
     * Only acts on RESULT_OK with code 101 and non-null data. Both int arrays must be present;
     * otherwise the filters stay as they were.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                // 101 is the request code used by openFilters.
                101 -> {
                    val offerTypesInt = data.getIntArrayExtra("selectedOfferTypes")
                    if (offerTypesInt != null) {
                        // Example: types [1,3] and tags [7,7] give one tag id after HashSet
                        // removes the duplicate. applyFilters then receives the two sets, and the
                        // badge shows 2 + 1 = 3.
                        val selectedOfferTypes = HashSet<OfferType>(offerTypesInt.size)
                        for (type in offerTypesInt) {
                            selectedOfferTypes.add(OfferType.getOfferType(type))
                        }

                        val selectedTags = data.getIntArrayExtra("selectedTagIds")
                        if (selectedTags != null) {
                            val selectedTagIds = HashSet<Int>(selectedTags.size)
                            for (tagId in selectedTags) {
                                selectedTagIds.add(tagId)
                            }
                            controller.applyFilters(selectedOfferTypes, selectedTagIds)
                            updateFilterBadge(selectedOfferTypes.size + selectedTagIds.size)
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra yields -1, which is passed straight to the presenter.
        val merchantId = intent.getIntExtra("idMerchant", -1)
        initScreen("MerchantActivity", false)

        setContentView(R.layout.activity_merchant)

        buttonLikeOnDrawable = ContextCompat.getDrawable(this, R.drawable.action_like_on)!!.mutate()
        buttonLikeOffDrawable = ContextCompat.getDrawable(this, R.drawable.action_like_off)!!.mutate()
        menuItemLikeOnDrawable = ContextCompat.getDrawable(this, R.drawable.action_like_on)!!.mutate()
        menuItemLikeOffDrawable = ContextCompat.getDrawable(this, R.drawable.action_like_off)!!.mutate()

        (findCachedViewById(R.id.offerListView) as BaseListView).setAdapter(CashbackListAdapter(findCachedViewById(R.id.offerListView) as BaseListView))

        // The presenter receives the header binder, the list controller, the empty-list messages,
        // the subtitle strings and a logout handler. It only starts loading when start() is called
        // at the end of onCreate.
        controller = MerchantDetailPresenter(getContextContainer(), /* view= */ this, merchantId, createHeaderViews(), (findCachedViewById(R.id.offerListView) as BaseListView).baseListViewController, ListViewMessages.get(this).coupons, ResourceStringWrapper(R.string.no_offers_subtitle), QuantityStringWrapper(R.plurals.offers_subtitle), LogoutHandler(getContextContainer()))

        // Badge for the filter button
        val labelStyle = BadgeShape.square(.7f, Gravity.TOP or Gravity.END)
        countBadgeFactory = CountBadge.Factory(labelStyle, ContextCompat.getColor(this, R.color.badge), ContextCompat.getColor(this, R.color.text_title_alternative))
        buttonFilterBadge = Badger.sett(findCachedViewById(R.id.buttonFilter) as ImageButton, countBadgeFactory) as CountBadge
        // Hidden until updateFilterBadge receives a count above zero.
        buttonFilterBadge.setVisible(false, false)

        (findCachedViewById(R.id.appBarLayout) as AppBarLayout).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            // Read once on the first callback and then cached, so later changes to the scroll
            // range are not seen here. A range of 0 skips all the work below, which avoids
            // dividing by zero.
            private var totalRange: Int? = null

            override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
                if (totalRange == null) {
                    totalRange = appBarLayout.totalScrollRange
                }
                if (totalRange != 0) {

                    // Collapse progress: 0 when expanded, 1 when fully collapsed
                    val progress = 1f - (totalRange!! + i).toFloat() / totalRange!!
                    // Drops six times faster than progress: it reaches 0 at progress 1/6 (i = -50
                    // with range 300) and is negative after that, for example -2 at progress 0.5.
                    val alpha = 1f - 6f * progress

                    // The buttons move up by two-thirds of the scroll. With i = -150, the
                    // translation is about -99.9.
                    val translation = i.toFloat() * .666f
                    (findCachedViewById(R.id.buttonFilter) as ImageButton).setTranslationY(translation)
                    (findCachedViewById(R.id.buttonFilter) as ImageButton).setAlpha(alpha)
                    (findCachedViewById(R.id.buttonLike) as ImageButton).setTranslationY(translation)
                    (findCachedViewById(R.id.buttonLike) as ImageButton).setAlpha(alpha)
                    (findCachedViewById(R.id.buttonMore) as ImageButton).setTranslationY(translation)
                    (findCachedViewById(R.id.buttonMore) as ImageButton).setAlpha(alpha)

                    // Squaring makes the toolbar icons fade in late. Progress 0.5 gives
                    // round(63.75) = 64, and progress 1 gives 255.
                    val roundedAlpha = Math.round(progress * progress * 255f)

                    //Set the translationY of the parallax image view
                    (findCachedViewById(R.id.buttonsContainer) as RelativeLayout).setTranslationY((-i).toFloat())
                    (findCachedViewById(R.id.imageViewBanner) as ImageView).setTranslationY((-i).toFloat())
                    // Within 10 px of full collapse, the banner is set INVISIBLE, which keeps its
                    // layout space. A delayed transition animates the change.
                    if (totalRange!! + i < 10) {
                        TransitionManager.beginDelayedTransition((findCachedViewById(R.id.imageViewBanner)!!.getParent() as ViewGroup))
                        (findCachedViewById(R.id.imageViewBanner) as ImageView).setVisible(false, View.INVISIBLE)
                    } else {
                        // The banner is shown again only when it is currently hidden, so a
                        // transition is not started on every offset callback.
                        if (!ViewAnimUtils.isVisible(findCachedViewById(R.id.imageViewBanner) as ImageView)) {
                            TransitionManager.beginDelayedTransition((findCachedViewById(R.id.imageViewBanner) as ImageView).getParent() as ViewGroup)
                            (findCachedViewById(R.id.imageViewBanner) as ImageView).animateVisibility(true)
                        }
                    }

                    // Each toolbar item appears only once the header buttons are fully transparent
                    // (alpha <= 0). The filter item also needs filterVisible to be true.
                    if (filterMenuItem != null) {
                        if (alpha <= 0) {
                            filterMenuItem!!.setVisible(filterVisible)
                            filterMenuItem!!.icon.setAlpha(roundedAlpha)

                        } else {
                            filterMenuItem!!.setVisible(false)
                        }
                    }
                    if (likeMenuItem != null) {
                        if (alpha <= 0) {
                            likeMenuItem!!.setVisible(true)
                            likeMenuItem!!.icon.setAlpha(roundedAlpha)
                        } else {
                            likeMenuItem!!.setVisible(false)
                        }
                    }
                    if (moreMenuItem != null) {
                        if (alpha <= 0) {
                            moreMenuItem!!.setVisible(true)
                            moreMenuItem!!.icon.setAlpha(roundedAlpha)
                        } else {
                            moreMenuItem!!.setVisible(false)
                        }
                    }
                }

            }
        })

        controller.start()
    }

    /**
     * All three icons start at alpha 0, and the offset listener raises them as the bar collapses.
     * If no merchant is loaded yet, the like item is hidden until showMerchant makes it visible.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.merchant_menu, menu)
        filterMenuItem = menu.findItem(R.id.action_filter)
        // Uses !!, so merchant_menu must contain action_filter.
        filterMenuItem!!.icon.setAlpha(0)
        filterMenuItem!!.setVisible(filterVisible)
        menuItemFilterBadge = Badger.sett(filterMenuItem!!, countBadgeFactory) as CountBadge
        menuItemFilterBadge.setVisible(false, false)
        likeMenuItem = menu.findItem(R.id.action_like)
        if (likeMenuItem != null) {
            // The like icon is mutated so that its alpha changes stay local. setLikeState later
            // swaps in the menuItemLike drawables anyway.
            likeMenuItem!!.setIcon(likeMenuItem!!.icon.mutate())
            likeMenuItem!!.icon.setAlpha(0)
        }
        moreMenuItem = menu.findItem(R.id.action_more)
        if (moreMenuItem != null) {
            moreMenuItem!!.icon.setAlpha(0)
            menuInflater.inflate(R.menu.merchant_more_menu, moreMenuItem!!.subMenu)
        }
        if (controller.merchant != null) {
            setLikeState(controller.isSaved)
        } else {
            likeMenuItem!!.setVisible(false)
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // The filter and more icons are not mutated, so their alpha may be shared with other uses
        // of the same drawable. Resetting them to 255 leaves them opaque.
        if (filterMenuItem != null) filterMenuItem!!.icon.setAlpha(255)
        if (likeMenuItem != null) likeMenuItem!!.icon.setAlpha(255)
        if (moreMenuItem != null) moreMenuItem!!.icon.setAlpha(255)
        // Lets the presenter stop any work still running for this screen.
        controller.cancelActions()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item == filterMenuItem -> {
                openFilters()
                return true
            }
            item == likeMenuItem -> {
                controller.toggleSaved()
                return true
            }
            item.itemId == R.id.action_share -> {
                shareMerchant()
                return true
            }
            // Shows the dialog, but unlike the other branches it does not return true; the result
            // comes from super.
            item.itemId == R.id.action_info -> showMerchantInfo()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Paired with onLoginResumed in onResume.
        controller.release()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Uses the same key that onSaveInstanceState writes. The default is false when the key is
        // absent.
        controller.setPendingSave(savedInstanceState.getBoolean("state_connection_needed_add_merchant_favorite", false))
    }

    override fun onResume() {
        super.onResume()
        trackPageView()
        controller.onLoginResumed()
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState.putBoolean("state_connection_needed_add_merchant_favorite", controller.isPendingSave())
    }

    /**
     * Shows a toast and closes the screen, so a failed load never leaves an empty merchant page.
     */
    override fun showLoadError() {
        ToastUtils.showToast(this, R.string.details_merchant_error)
        finish()
    }

    override fun showMerchant(merchant: BaseMerchant) {
        // The local copy allows a smart cast. If the menu is not built yet, onCreateOptionsMenu
        // applies the like state later.
        val likeMenuItem = likeMenuItem
        if (likeMenuItem != null) {
            setLikeState(controller.isSaved)
            likeMenuItem.setVisible(true)
        }

        val urlLogo: String = merchant.getLogo() ?: ""
        // An absent or empty logo URL skips loading, so the merchant name text stays visible.
        if (urlLogo.length > 0) {
            AsyncImageLoader.loadImage(findCachedViewById(R.id.imageViewLogo) as ImageView, null, urlLogo, object : Callback {
                override fun onSuccess() {
                    (findCachedViewById(R.id.textViewMerchantName) as TextView).animateVisibility(false)
                }

                override fun onError(e: Exception?) {
                }
            })
        }

        // Set illustration
        val urlBanner: String = merchant.illustrationTopMobile
        // An empty illustration URL leaves the banner unloaded.
        if (urlBanner.length > 0) {
            AsyncImageLoader.loadImage(findCachedViewById(R.id.imageViewBanner) as ImageView, null, urlBanner, null)
        }

        if ((findCachedViewById(R.id.appBarLayout) != null)
                && (findCachedViewById(R.id.collapsingToolbarLayout) != null)) {
            (findCachedViewById(R.id.appBarLayout) as AppBarLayout).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                // titleShown makes the title clear only once after it was set, instead of on every
                // offset callback above the threshold.
                private var totalRange: Int? = null
                private var titleShown: Boolean = false
                override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
                    if (totalRange == null) {
                        totalRange = appBarLayout.totalScrollRange
                    }
                    // Uses the same 10 px threshold as the banner hiding, so the title appears as
                    // the banner disappears.
                    if (totalRange!! + i < 10) {
                        (findCachedViewById(R.id.collapsingToolbarLayout) as CollapsingToolbarLayout).setTitle(merchant.getName())
                        titleShown = true

                    } else if (titleShown) {
                        (findCachedViewById(R.id.collapsingToolbarLayout) as CollapsingToolbarLayout).setTitle("")
                        titleShown = false
                    }
                }

            })
        }

        // Created only here, so shareMerchant does nothing before a merchant is shown.
        shareManager = MerchantShareManager(this, merchant, getScreenName())
    }

    override fun showCashback(merchantId: Int) {
        // The analytics event is logged before the cashback screen is opened.
        FirebaseAnalytics.getInstance(this).logEvent("click_cashback_offer", Bundle().apply { putInt("merchant_id", merchantId) })
        startActivity(CashbackActivity.createIntent(this, merchantId))
    }

    override fun setFilterActive(active: Boolean) {
        (findCachedViewById(R.id.buttonFilter) as ImageButton).setVisible(active, View.INVISIBLE)
        filterMenuItem?.setVisible(active)
        // Stored so that a menu built later, and the offset listener, can respect this state.
        filterVisible = active
    }

    override fun setSaveState(saved: Boolean) {
        // Requires a loaded merchant, or the call throws.
        val merchant = controller.merchant!!
        val merchantName = merchant.getName()
        val confirmationText = if (saved) {
            getString(R.string.merchant_favorite_add_message, merchantName)
        } else {
            getString(R.string.merchant_favorite_remove_message, merchantName)
        }

        ToastUtils.showToastText(this, confirmationText)

        setLikeState(saved)

        val trackingAction = if (saved) "merchant_favorite_add" else "merchant_favorite_remove"
        val context = getContextContainer()
        val paramHelper = ParamHelper(context)
        paramHelper.put(ParamKeys.MERCHANT_ID, merchant.trackingMerchantId)
        // The merchant name is added to the tracking parameters only when it is non-null and not
        // blank. The id and the page name are always sent.
        if (merchantName != null && !merchantName.isBlank()) {
            paramHelper.put(ParamKeys.MERCHANT_NAME, merchantName)
        }
        paramHelper.put(ParamKeys.PAGE_NAME, getScreenName())
        paramHelper.send(Event(trackingAction, merchant.trackingMerchantId, null))
    }

    /**
     * Wraps the same header views that the offset listener fades. The presenter writes the name,
     * subtitle and button states through this binder.
     */
    private fun createHeaderViews(): MerchantNameBinder {
        return MerchantNameBinder(TextViewWrapper(findCachedViewById(R.id.textViewMerchantName) as TextView),
                ViewWrapper(findCachedViewById(R.id.buttonFilter) as ImageButton),
                ViewWrapper(findCachedViewById(R.id.buttonLike) as ImageButton),
                ViewWrapper(findCachedViewById(R.id.buttonMore) as ImageButton),
                TextViewWrapper(findCachedViewById(R.id.textViewSubtitle) as TextView))
    }

    /**
     * Updates both the toolbar item and the header button so the two always show the same state.
     * The menu item may still be null.
     */
    private fun setLikeState(like: Boolean) {

        if (like) {
            likeMenuItem?.setIcon(menuItemLikeOnDrawable)
            (findCachedViewById(R.id.buttonLike) as ImageButton).setImageDrawable(buttonLikeOnDrawable)
        } else {
            likeMenuItem?.setIcon(menuItemLikeOffDrawable)
            (findCachedViewById(R.id.buttonLike) as ImageButton).setImageDrawable(buttonLikeOffDrawable)
        }
    }

    private fun updateFilterBadge(badgeCount: Int) {
        // A count of 0 or less hides both badges and resets them to 0. A positive count sets it on
        // both badges and shows them.
        if (badgeCount > 0) {
            buttonFilterBadge.setCount(badgeCount)
            menuItemFilterBadge.setCount(badgeCount)
            buttonFilterBadge.setVisible(true, false)
            menuItemFilterBadge.setVisible(true, false)
        } else {
            buttonFilterBadge.setVisible(false, false)
            menuItemFilterBadge.setVisible(false, false)
            buttonFilterBadge.setCount(0)
            menuItemFilterBadge.setCount(0)
        }
    }

    /**
     * The map is created lazily. Example: the first lookup of an id calls findViewById and stores
     * the view. A stored null is looked up again on the next call, because the check is for null
     * and not for a missing key.
     */
    override fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
