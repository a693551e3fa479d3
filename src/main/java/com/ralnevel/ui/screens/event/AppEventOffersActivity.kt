/*
 * Shows the offers attached to one app event, with a parallax banner image above the list and a
 * share action in the menu. The activity builds an EventDetailPresenter in onCreate, and the
 * presenter then calls back through the EventDetailView methods to show the banner, the details,
 * an expired notice or a coupon. The event id travels in the launching Intent, written by
 * createIntent and read in onCreate. The presenter's refresh is turned on in onCreate and off in
 * onDestroy, and the list is reloaded on every resume.
 */
package com.ralnevel.ui.screens.event

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.ralnevel.R
import com.ralnevel.binding.share.EventShareManager
import com.ralnevel.errors.ListViewMessages
import com.ralnevel.feed.adapters.SimpleOfferListAdapter
import com.ralnevel.ui.screens.offer.BaseOfferDetailActivity
import com.calvavik.api.v2.common.model.BaseCoupon
import com.calvavik.api.v2.ralnevel.model.MRAppEvent
import com.calvavik.ui.screens.BaseScreenActivity
import com.calvavik.ui.views.listview.BaseListView
import com.calvavik.ui.views.listview.ParallaxScrollListener
import com.calvavik.utils.AsyncImageLoader
import com.calvavik.utils.IntentDelegate
import com.squareup.picasso.Callback
import app.core.ui.dialogs.styling.DialogStyler

class AppEventOffersActivity : BaseScreenActivity(), EventDetailView {

	/**
	 * Created in onCreate, so any menu or lifecycle callback that runs before onCreate finishes
	 * would fail on this lateinit field.
	 */
	private lateinit var controller: EventDetailPresenter

	override val titleRes: Int = R.string.menu_app_event

	override fun showCoupon(offer: BaseCoupon) {
		// Request code 0 is fixed for every coupon, so any result can't tell which offer it came
		// from.
		this.startActivityForResult(BaseOfferDetailActivity.INTENTS.createIntent(this, offer), 0)
	}

	/**
	 * Stays null until the presenter calls showDetails, and until then a tap on share does nothing
	 * because of the safe call.
	 */
	private var shareManager : EventShareManager? = null

	override fun showDetails(appEvent: MRAppEvent) {
		this.shareManager = EventShareManager(
			this,
			appEvent.title,
			appEvent.url,
			appEvent.eventId,
			screenName
		)
	}

	/**
	 * Drops the current menu so that onCreateOptionsMenu runs again and reads the banner state
	 * anew.
	 */
	override fun refreshMenu() = invalidateOptionsMenu()

	override fun showExpired(appEvent: MRAppEvent) {
		// OK is the only way out: with setCancelable(false), back and outside taps don't dismiss
		// the dialog, and OK leaves the screen through onBackPressed.
		val dialog = AlertDialog.Builder(this)
			.setTitle(R.string.app_event_deprecated_title)
			.setMessage(getString(R.string.app_event_deprecated_message, appEvent.title))
			.setPositiveButton(android.R.string.ok, object: DialogInterface.OnClickListener {
				override fun onClick(dialogInterface: DialogInterface?, which: Int) {
					this@AppEventOffersActivity.onBackPressed()
				}
			})
			.setCancelable(false)
			.create()
		DialogStyler().style(dialog)
		dialog.show()
	}

	override fun showBanner(imgUrl: String, imgTag: Any) {
		// An empty URL skips loading, so the image view keeps whatever the layout gives it.
		if (!TextUtils.isEmpty(imgUrl)) {
			AsyncImageLoader.loadImage(findViewById<ImageView>(R.id.backgroundImageView), imgTag, imgUrl, object:Callback {
				override fun onError(e: Exception?) {  }
				// Crop scaling is set only once an image has loaded, so failed loads, which the
				// empty onError ignores, keep the layout's scale type.
				override fun onSuccess() {
					findViewById<ImageView>(R.id.backgroundImageView).scaleType = ImageView.ScaleType.CENTER_CROP
				}
			})
		}
	}

	override fun getBannerHeight(): Float {
		val typedValue = TypedValue()
		// The third argument resolves references, so a dimen that points to another resource still
		// gives the final value.
		resources.getValue(R.dimen.event_list_top_spacing, typedValue, true)
		return typedValue.float
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		initScreen("AppEventOffersActivity", true)
		// The layout must be set before any of the findViewById calls below, or they would return
		// null.
		setContentView(R.layout.activity_event_offers)
		// The adapter is set before the controller is read on the next lines, so the presenter
		// gets a list that already has an adapter.
		findViewById<BaseListView>(R.id.listViewOffers).adapter = SimpleOfferListAdapter(findViewById<BaseListView>(R.id.listViewOffers))
		findViewById<BaseListView>(R.id.listViewOffers).setOnScrollListener( ParallaxScrollListener(findViewById<ImageView>(R.id.backgroundImageView),0.7f) )
		val listController = (findViewById<BaseListView>(R.id.listViewOffers)).baseListViewController
		// The event id comes from the private Intent property in Navigator, so the screen needs a
		// launch made through createIntent.
		controller = EventDetailPresenter(
			this.contextContainer,
			this,
			intent.eventId,
			listController,
			ListViewMessages.get(this).coupons,
			screenName
		)
		controller.enableRefresh()
	}


	// Menu handling

	private lateinit var shareMenuItem: MenuItem

	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		menuInflater.inflate(R.menu.event_menu, menu)
		shareMenuItem = menu.findItem(R.id.action_share)
		// Share is shown only while the presenter reports the banner as visible.
		shareMenuItem.isVisible = controller.isBannerVisible()
		return true
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// Every item other than share leads to a back navigation and returns false.
		if (item == shareMenuItem) {
			shareManager?.onShareButtonClicked()
			return true
		} else {
			onBackPressed()
			return false
		}
	}



	// - lifecycle

	override fun onDestroy() {
		super.onDestroy()
		controller.disableRefresh()
	}

	override fun onPause() {
		super.onPause()
		controller.onPause()
	}

	override fun onResume() {
		super.onResume()
		controller.refreshList()
	}

	
	// - Navigation

	companion object Navigator {
		/**
		 * The Intent extension is private to this class and its companion, so only createIntent
		 * writes the "eventId" extra and only onCreate reads it.
		 */
		private var Intent.eventId by IntentDelegate.String("eventId")

		fun createIntent(context: Context, eventId: String): Intent =
			Intent(context, AppEventOffersActivity::class.java).apply {
				this.eventId = eventId
			}
	}

}
