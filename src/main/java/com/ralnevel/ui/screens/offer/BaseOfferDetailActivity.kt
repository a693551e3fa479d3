/*
 * An abstract Android activity for an offer's detail screen, opened through the companion's
 * intents, which carry the coupon id and an optional flag to hide merchant details. onCreate reads
 * those extras, builds the presenter through the subclass's createController, hands it wrapped
 * views and starts it. The presenter then calls back through the OfferView methods to bind fields,
 * reveal codes, report errors and ask for sign-in. A full-screen animated coupon overlay is shown
 * while loading or revealing a code. Back, the home button and error dialogs close that overlay
 * before anything else, and the options menu is inflated only when the overlay is hidden or its
 * animation has ended.
 */
package com.ralnevel.ui.screens.offer

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import app.core.tracking.events.Analytics
import app.core.tracking.events.AnalyticsEvent
import app.core.tracking.events.AnalyticsEventType
import app.core.ui.dialog.DialogUtils
import app.core.util.ui.ToastUtils
import app.core.ui.util.ViewAnimUtils
import app.core.ui.util.setFontSize
import com.ralnevel.R
import com.ralnevel.binding.CouponViews
import com.ralnevel.binding.share.CouponShareManager
import com.ralnevel.ui.screens.login.MRSignInActivity
import com.ralnevel.ui.screens.merchant.MerchantActivity
import com.ralnevel.ui.screens.misc.CalculatorActivity
import com.calvavik.api.v2.common.model.BaseCoupon
import com.calvavik.api.v2.common.model.submodel.OfferAmountType
import com.calvavik.api.v2.ralnevel.user.MRPinnedObjectsManager
import com.calvavik.ui.screens.BaseScreenActivity
import com.calvavik.ui.views.expandable_textview.ExpandableTextView
import com.calvavik.ui.views.expandable_textview.ExpandableTextViewWrapper
import com.calvavik.ui.wrappers.ButtonWrapper
import com.calvavik.ui.wrappers.ImageViewWrapper
import com.calvavik.ui.wrappers.TextViewWrapper
import com.calvavik.utils.AsyncImageLoader
import com.calvavik.utils.FontUtil

abstract class BaseOfferDetailActivity : BaseScreenActivity(), OfferView {

  /**
   * Builds the intents that open the detail screen of an offer
   */
  companion object INTENTS {

    /**
     * Stores the id under the "couponId" extra, which onCreate reads back with a default of 0.
     */
    fun putCouponId(intent: Intent, couponId: Int) {
      intent.putExtra("couponId", couponId)
    }

    /**
     * Any offer whose isOnline is false ends up with a null class and throws
     * IllegalStateException, so callers must pass online offers only.
     */
    fun createIntent(context: Context, offer: BaseCoupon): Intent {
      // Only online offers have a detail screen
      val activityClass = (if (offer.isOnline) OnlineOfferActivity::class.java else null)
          ?: throw IllegalStateException()
      val intent = Intent(context, activityClass)
      putCouponId(intent, offer.couponId)
      return intent
    }

    /**
     * Same as the two-argument version plus the "hideMerchantDetails" extra, which
     * onPrepareOptionsMenu uses to hide the about item.
     */
    fun createIntent(context: Context, offer: BaseCoupon, hideMerchantDetails: Boolean): Intent {
      val intent = createIntent(context, offer)
      intent.putExtra("hideMerchantDetails", hideMerchantDetails)
      return intent
    }
  }

  /**
   * Passed to setContentView in onCreate; the layout must supply every view id that onCreate and
   * the overlay code look up, since those results are used as non-null.
   */
  protected abstract val layoutResId: Int

  /**
   * Controller of the offer screen
   */
  protected lateinit var controller: BaseOfferPresenter

  /**
   * Filled from the intent extra, 0 when the extra is missing, and handed to createController.
   */
  private var couponId: Int = 0

  /**
   * Hide details about merchant?
   */
  private var hideMerchantDetails: Boolean = false

  /**
   * Captured in onPrepareOptionsMenu so refreshBookmarkIcon can update the save item; it stays
   * null until the menu has been prepared.
   */
  private var saveMenuItem: MenuItem? = null

  /**
   * Set only by showMerchantExtras once the offer has both a title and a merchant name; while it
   * is null, shareOffer shows an error toast instead.
   */
  private var shareManager: CouponShareManager? = null

  /**
   * Determine if the coupon overlay is displayed and request to hide it
   *
   * @return true if coupon overlay was active, false otherwise
   */
  private fun tryHideAnimatedCoupon(): Boolean {
    // The overlay counts as active only when it has children and is visible. During a transition
    // it is left visible, but true is still returned, so the back press is consumed either way;
    // the menu is invalidated so onCreateOptionsMenu can decide again whether to inflate.
    if (findViewById<FrameLayout>(R.id.animatedCouponLayout).childCount > 0 && ViewAnimUtils.isVisible(findViewById<FrameLayout>(R.id.animatedCouponLayout))) {
      if (!couponAnimator.isTransitioning()) {
        ViewAnimUtils.animateVisibility(findViewById<FrameLayout>(R.id.animatedCouponLayout), false)
        couponAnimator.reset()
      }
      invalidateOptionsMenu()
      return true
    }
    return false
  }

  /**
   * Loading view inside the overlay, driven through startLoading, setCouponCode and reset, and
   * queried for its started, ended and transitioning states.
   */
  protected abstract val couponAnimator: LoadingPagesView

  protected abstract fun createController(couponId: Int): BaseOfferPresenter

  protected abstract fun showAbout()

  private fun openCalculator() {
    // When the coupon and its discount are known, the calculator opens prefilled with the amount
    // and whether it is a rate; if either is null, the run chain yields null and the plain
    // calculator intent is used.
    val intent: Intent = controller.coupon?.run {
      discount?.run {
        val amount = getAmount()
        val rate = (getType() == OfferAmountType.RATE)
        CalculatorActivity.createIntent(this@BaseOfferDetailActivity, amount, rate)
      }
    } ?: CalculatorActivity.createIntent(this)
    startActivityForResult(intent, 0)
  }

  private fun shareOffer() {
    shareManager?.run {
      onShareButtonClicked()
    } ?: ToastUtils.showToast(this, R.string.offer_share_error)
  }

  /**
   * showProgress passes null, which starts the loading animation without a code; showCode later
   * feeds the code in through setCouponCode.
   */
  private fun showAnimatedCoupon(code: String?) {
    ViewAnimUtils.animateVisibility(findViewById<FrameLayout>(R.id.animatedCouponLayout), true)
    couponAnimator.startLoading(code)
    invalidateOptionsMenu()
  }

  override fun showUnsaved(offer: BaseCoupon) {
    ToastUtils.showToast(this, R.string.offer_unsaved)
  }

  override fun openMerchant(merchantId: Int) {
    startActivity(MerchantActivity.createIntent(this, merchantId))
  }

  /**
   * Shows the message passed in, then closes the screen.
   */
  override fun showUnavailable(message: String) {
    ToastUtils.showToastText(this, message)
    finish()
  }

  override fun showProgress() {
    showAnimatedCoupon(null)
  }

  override fun showLoginRequired() {
    // The pending-details flag is set on the presenter before sign-in starts, and
    // onSaveInstanceState keeps it across recreation.
    DialogUtils.showDialog(AlertDialog.Builder(this)
        .setTitle(R.string.prompt_connection_needed_connect_title)
        .setMessage(R.string.prompt_connection_needed_connect_message)
        .setPositiveButton(R.string.prompt_connection_needed_connect_action) { _, _ ->
          controller.setPendingDetails(true)
          startActivityForResult(MRSignInActivity.createIntent(this@BaseOfferDetailActivity), 0)
        }
        .setNegativeButton(R.string.prompt_connection_needed_connect_cancel, null), this)
  }

  override fun bindFields(authorNameTextViewWrapper: TextViewWrapper,
                               verifiedTextViewWrapper: TextViewWrapper,
                               tagTextViewWrapper: TextViewWrapper,
                               excluTextViewWrapper: TextViewWrapper,
                               coupon: BaseCoupon) {
    CouponViews.bindAll(authorNameTextViewWrapper.getTextView(),
        verifiedTextViewWrapper.getTextView(),
        tagTextViewWrapper.getTextView(),
        excluTextViewWrapper.getTextView(),
        coupon)
  }

  override fun bindDescription(descriptionTextViewWrapper: ExpandableTextViewWrapper,
                               coupon: BaseCoupon) {
    CouponViews.setDescription(descriptionTextViewWrapper.getExpandableTextView(), coupon)
  }

  override fun bindMerchant(imageViewWrapper: ImageViewWrapper,
                            merchantNameTextViewWrapper: TextViewWrapper, url: String?) {
    // The callback hides the merchant name once the logo loads; on failure the name stays visible.
    val callback = PicassoImageCallback(merchantNameTextViewWrapper)
    AsyncImageLoader.loadImage(imageViewWrapper.getImageView(),
        null,
        url, callback)
  }

  override fun showError() {
    ToastUtils.showToast(this, R.string.details_coupon_error)
    finish()
  }

  /**
   * Falls back to the presenter's coupon when the argument is null. If the title or merchant name
   * is empty, shareManager keeps whatever value it already had.
   */
  override fun showMerchantExtras(coupon: BaseCoupon?) {
    val offer = coupon ?: controller.coupon
    if (offer != null && !TextUtils.isEmpty(offer.title) && !TextUtils.isEmpty(offer.merchant?.name)) {
      shareManager = CouponShareManager(this, offer)
    }
  }

  override fun showSignIn() {
    // Mirrors showLoginRequired but marks a pending bookmark instead of pending details.
    DialogUtils.showDialog(AlertDialog.Builder(this)
        .setTitle(R.string.prompt_fav_connect_title)
        .setMessage(R.string.prompt_fav_connect_message)
        .setPositiveButton(R.string.prompt_fav_connect_action) { _, _ ->
          controller.setPendingBookmark(true)
          startActivityForResult(MRSignInActivity.createIntent(this@BaseOfferDetailActivity), 0)
        }
        .setNegativeButton(R.string.prompt_fav_connect_cancel, null), this)
  }

  override fun showCode(couponCode: String, coupon: BaseCoupon) {
    // If the animation is already running, for example from showProgress, the code is fed into it;
    // otherwise the overlay is opened with the code directly.
    if (couponAnimator.animationHasStarted) {
      couponAnimator.setCouponCode(couponCode)
    } else {
      showAnimatedCoupon(couponCode)
    }
  }

  override fun refreshContent() {
    // Does nothing until the presenter has a coupon; then it records a page view and an "offer"
    // analytics event that carries the coupon.
    controller.coupon?.run {
      pageTracker?.trackPageViewWithCoupon(getContextContainer(), this)
      Analytics.track(AnalyticsEvent("offer", AnalyticsEventType.OFFER).apply {
        setCoupon(this@run)
      })
    }
  }

  override fun showSaved(offer: BaseCoupon) {
    ToastUtils.showToast(this, R.string.offer_saved)
  }

  public override fun onBackPressed() {
    // A visible overlay is closed first, so back leaves the screen only when no overlay is
    // showing.
    if (tryHideAnimatedCoupon()) {
      return
    }
    super.onBackPressed()
  }

  public override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(layoutResId)
    val scrollView: NestedScrollView = findViewById(R.id.scroll_view_detail)
    val logoImageView: ImageView = findViewById(R.id.imageViewLogo)
    val authorTextView: TextView = findViewById(R.id.author)
    val tagTextView: TextView = findViewById(R.id.textViewTag)
    val titleTextView: TextView = findViewById(R.id.coupon_title)
    val descriptionTextView: ExpandableTextView = findViewById(R.id.description)
    val toolbar: Toolbar = findViewById(R.id.toolBar)
    setSupportActionBar(toolbar)
    supportActionBar?.apply {
      setTitle(R.string.toolbar_title_coupon_details)
      setDisplayHomeAsUpEnabled(true)
    }
    // The toolbar is set up before this check, so the error toast appears over a titled screen
    // before finish.
    if (intent == null) {
      showError()
      return
    }
    couponId = intent.getIntExtra("couponId", 0)
    hideMerchantDetails = intent.getBooleanExtra("hideMerchantDetails", false)
    // The medium font is applied to the title, tag and exclusive text only when FontUtil returns
    // one.
    FontUtil.getDefaultMediumFont()?.let { fontSize ->
      setFontSize(findViewById<TextView>(R.id.coupon_title), fontSize)
      setFontSize(tagTextView, fontSize)
      setFontSize(findViewById<TextView>(R.id.textViewExclu), fontSize)
    }
    // The controller is created only after the extras are read, so it gets the real coupon id, and
    // start runs only after attachViews has handed over all ten wrapped views.
    controller = createController(couponId)
    controller.attachViews(ButtonWrapper(findViewById<Button>(R.id.couponButton)),
        ImageViewWrapper(logoImageView), TextViewWrapper(findViewById<TextView>(R.id.expiryText)),
        TextViewWrapper(authorTextView), TextViewWrapper(tagTextView),
        TextViewWrapper(titleTextView),
        ExpandableTextViewWrapper(descriptionTextView),
        TextViewWrapper(findViewById<TextView>(R.id.subtitleText)),
        TextViewWrapper(findViewById<TextView>(R.id.verifiedText)),
        TextViewWrapper(findViewById<TextView>(R.id.textViewExclu)))
    controller.start()
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    // While the overlay covers the screen and its animation has not ended, the menu stays empty;
    // the invalidateOptionsMenu calls in the show and hide paths rerun this check.
    if (!ViewAnimUtils.isVisible(findViewById<FrameLayout>(R.id.animatedCouponLayout)) || couponAnimator.animationHasEnded) {
      menuInflater.inflate(R.menu.menu_coupon, menu)
    }
    return true
  }

  override fun onDestroy() {
    super.onDestroy()
    // Any open share overlay is dismissed, then the presenter's running actions are cancelled.
    shareManager?.run {
      dismissShareOverlay()
    }
    controller.cancelActions()
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      android.R.id.home -> {
        // If an overlay was showing, it is hidden and the item counts as handled; otherwise the
        // activity finishes and false is returned.
        if (!tryHideAnimatedCoupon()) {
          finish()
          return false
        }
      }
      R.id.action_about -> showAbout()
      R.id.action_calc -> openCalculator()
      R.id.action_save -> controller.toggleBookmark()
      R.id.action_share -> shareOffer()
      else -> return super.onOptionsItemSelected(item)
    }
    return true
  }

  override fun onPause() {
    super.onPause()
    controller.onPause()
  }

  /**
   * The location item appears only once the presenter reports the offer as loaded.
   */
  public override fun onPrepareOptionsMenu(menu: Menu): Boolean {
    menu.findItem(R.id.action_about)?.apply {
      isVisible = !hideMerchantDetails
    }
    menu.findItem(R.id.action_location)?.apply {
      isVisible = controller.isLoaded
    }
    saveMenuItem = menu.findItem(R.id.action_save)
    refreshBookmarkIcon()
    return true
  }

  /**
   * Restores the two pending sign-in flags under the same keys that onSaveInstanceState writes,
   * defaulting to false.
   */
  public override fun onRestoreInstanceState(savedInstanceState: Bundle) {
    super.onRestoreInstanceState(savedInstanceState)
    controller.setPendingDetails(savedInstanceState.getBoolean("state_connection_needed_use_code", false))
    controller.setPendingBookmark(savedInstanceState.getBoolean("state_connection_needed_add_favorite", false))
  }

  override fun onResume() {
    super.onResume()
    controller.resume()
  }

  /**
   * Saves whether a code reveal or a bookmark was waiting on sign-in, so the flags survive
   * recreation while the sign-in screen is open.
   */
  public override fun onSaveInstanceState(savedInstanceState: Bundle) {
    super.onSaveInstanceState(savedInstanceState)
    savedInstanceState.putBoolean("state_connection_needed_use_code", controller.isPendingDetails)
    savedInstanceState.putBoolean("state_connection_needed_add_favorite", controller.isPendingBookmark)
  }

  /**
   * Shows the filled icon and the remove title when the pinned objects manager already holds the
   * offer, otherwise the empty icon and the save title. It does nothing until both the coupon and
   * the menu item exist.
   */
  override fun refreshBookmarkIcon() {
    controller.coupon?.run {
      saveMenuItem?.run {
        val bookmarkIconRes: Int
        val bookmarkTitleRes: Int
        if (MRPinnedObjectsManager.getInstance(getContextContainer()).hasOfferSave(controller.coupon)) {
          bookmarkIconRes = R.drawable.save_white
          bookmarkTitleRes = R.string.menu_title_remove_offer
        } else {
          bookmarkIconRes = R.drawable.save_off_white
          bookmarkTitleRes = R.string.menu_title_save_offer
        }
        setIcon(bookmarkIconRes)
        setTitle(bookmarkTitleRes)
      }
    }
  }

  /**
   * An empty URL shows the redirect error dialog. Otherwise the URL is opened with ACTION_VIEW and
   * the presenter's loading state is cleared.
   */
  override fun shareText(affUrl: String) {
    if (TextUtils.isEmpty(affUrl)) {
      showErrorMessage(getString(R.string.redirect_failed))
    } else {
      launchIntent(Intent(Intent.ACTION_VIEW, Uri.parse(affUrl)))
      // Loading ends after the intent is launched.
      controller.setLoading(false)
    }
  }

  /**
   * Pressing OK also closes the coupon overlay, returning the user to the offer details.
   */
  override fun showErrorMessage(dialogMessage: String) {
    DialogUtils.showDialog(AlertDialog.Builder(this)
        .setMessage(dialogMessage)
        .setPositiveButton(android.R.string.ok) { _, _ ->
          tryHideAnimatedCoupon()
        }, this)
  }
}
