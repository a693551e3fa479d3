/*
 * Stands in for the favorites screen while no account is connected, showing
 * FavoritesPromotionFragment. On each resume it checks the connection and, once connected, opens
 * FavoritesActivity and finishes itself, so the two screens hand over to each other in both
 * directions.
 */
package com.ralnevel.ui.screens.favorites

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.ralnevel.R
import com.ralnevel.navigation.DrawerBaseActivity
import com.ralnevel.navigation.DrawerMenuItem
import com.calvavik.api.v2.main.oauth.OAuthAccountManager
import com.calvavik.api.v2.ralnevel.general.MRApiType

class FavoritesPromotionActivity : DrawerBaseActivity() {

	override fun getTitleRes(): Int? = R.string.title_favorites_promotion
	override fun getDefaultMenuItem() = DrawerMenuItem.FAVORITES

	override fun getToolbarColor(): Int = 0
	override fun getStatusBarColor(): Int = 0
	override fun getLayoutResId(): Int = R.layout.activity_main_no_scrolling_bar
	override fun createMainFragment(): Fragment = FavoritesPromotionFragment()

	override fun onResume() {
		super.onResume()
		if (OAuthAccountManager.getInstance().isConnectedToAccount(MRApiType.MR)) {
			launchIntent(FavoritesActivity.createIntent(this))
			// Finishing removes the promotion screen from the back stack once the real favorites
			// screen is open.
			finish()
		}
	}

	// - Navigation

	companion object Navigator {
		fun createIntent(context: Context): Intent {
			return Intent(context, FavoritesPromotionActivity::class.java)
		}
	}

}
