/*
 * Lists the favorites tabs, and the enum order sets their order in the pager. Each constant gives
 * a title, a color, a tracking tag and a factory for a new page fragment.
 */
package com.ralnevel.ui.screens.favorites

import androidx.fragment.app.Fragment
import com.ralnevel.R
import com.ralnevel.favorites.ui.SavedOffersFragment
import com.ralnevel.pinnedmerchants.MerchantFavoritesFragment

enum class FavoritesTab(val titleResId: Int, val colorResId: Int, val fragmentTag: String) {

	SAVED_OFFERS(R.string.tab_saved_offers, R.color.theme, "SavedOffersFragment") {
		override fun createFragment(): Fragment {
			return SavedOffersFragment()
		}
	},

	/**
	 * The tracking tag differs from the class name of the fragment this constant creates.
	 */
	MERCHANT_FAVORITES(R.string.tab_merchant_favorites, R.color.theme, "MerchantFavoritesGridFragment") {
		override fun createFragment(): Fragment {
			return MerchantFavoritesFragment()
		}
	};

	abstract fun createFragment(): Fragment

}
