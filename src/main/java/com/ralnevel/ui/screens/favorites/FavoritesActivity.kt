/*
 * Shows the signed-in user's favorites as swipeable tabs, one page for each FavoritesTab constant,
 * in enum order. A ViewPager holds the pages and a SlidingTabLayout draws and syncs the tab strip.
 * Each page selection recolors the selected tab's text and reports a screen view under the tab's
 * fragmentTag. On each resume the screen checks the account: without a connected account it hands
 * over to FavoritesPromotionActivity and closes itself.
 */
package com.ralnevel.ui.screens.favorites

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ralnevel.R
import com.ralnevel.navigation.DrawerBaseActivity
import com.ralnevel.navigation.DrawerMenuItem
import com.calvavik.api.v2.main.oauth.OAuthAccountManager
import com.calvavik.api.v2.ralnevel.general.MRApiType
import com.calvavik.ui.views.pager.SlidingTabLayout
import analytics.tracking.PageTracker

class FavoritesActivity : DrawerBaseActivity(), ViewPager.OnPageChangeListener {

	override fun getTitleRes(): Int? = R.string.title_favorites_promotion
	override fun getDefaultMenuItem() = DrawerMenuItem.FAVORITES

	override fun getToolbarColor(): Int = 0
	override fun getStatusBarColor(): Int = 0
	override fun getLayoutResId(): Int = R.layout.activity_favorites
	override fun createMainFragment(): Fragment? = null

	private lateinit var viewPager: ViewPager
	private lateinit var tabLayout: SlidingTabLayout

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		initScreen("FavoritesActivity", true)
		viewPager = findViewById<ViewPager>(R.id.viewpager)
		// Page positions are enum ordinals, so position 0 is SAVED_OFFERS and position 1 is
		// MERCHANT_FAVORITES.
		viewPager.adapter = TabPagerAdapter(supportFragmentManager)

		tabLayout = findViewById<SlidingTabLayout>(R.id.sliding_tabs)
		tabLayout.setViewPager(viewPager)
		// Page changes reach this activity through the tab layout, which also drives its own tab
		// strip from the pager.
		tabLayout.setOnPageChangeListener(this)

		tabLayout.setCustomTabColorizer(object : SlidingTabLayout.TabColorizer {
			// The indicator is transparent, so only the divider and the selected text color mark
			// the current tab.
			override fun getIndicatorColor(position: Int): Int =
				ContextCompat.getColor(this@FavoritesActivity, android.R.color.transparent)

			override fun getDividerColor(position: Int): Int =
				ContextCompat.getColor(this@FavoritesActivity, FavoritesTab.values()[position].colorResId)
		})
	}

	private inner class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
		/**
		 * The page count follows the enum, so a new FavoritesTab constant adds a page with no
		 * change here.
		 */
		override fun getCount(): Int { return FavoritesTab.values().size }
		override fun getItem(position: Int): Fragment { return FavoritesTab.values()[position].createFragment() }
		override fun getPageTitle(position: Int): CharSequence { return resources.getString(FavoritesTab.values()[position].titleResId) }
	}

	override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

	override fun onPageScrollStateChanged(state: Int) {}

	/**
	 * Position must be a valid ordinal, or values()[position] throws.
	 */
	override fun onPageSelected(position: Int) {
		val selectedTab = FavoritesTab.values()[position]
		tabLayout.setSelectedTextColor(position, ContextCompat.getColor(this, selectedTab.colorResId))
		PageTracker(selectedTab.fragmentTag, false).trackScreenView(this.contextContainer)
	}


	override fun onResume() {
		super.onResume()
		// Finishing after the redirect keeps this screen off the back stack, so back from the
		// promotion screen doesn't return here.
		if (!OAuthAccountManager.getInstance().isConnectedToAccount(MRApiType.MR)) {
			startActivity(FavoritesPromotionActivity.createIntent(this))
			finish()
		} else if (viewPager.currentItem == 0) {
			// The first page gets no selection callback when the screen opens, so it is selected
			// by hand here for its color and tracking; other pages are left as they are.
			onPageSelected(0)
		}
	}
	
	// - Navigation

	companion object Navigator {
		fun createIntent(context: Context): Intent {
			return Intent(context, FavoritesActivity::class.java)
		}
	}

}
