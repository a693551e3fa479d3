/*
 * Lists the drawer entries. Each entry holds a title resource, whether it shows an icon, an
 * unselected and a selected icon resource, and a createIntent that builds the Intent for its
 * screen. The two short constructors delegate to the full one, which checks the ids.
 */
package com.ralnevel.navigation;

import android.content.Context;
import android.content.Intent;

import com.ralnevel.R;
import com.ralnevel.ui.screens.account.AccountActivity;
import com.ralnevel.ui.screens.favorites.FavoritesPromotionActivity;
import com.ralnevel.ui.screens.legal.LegalActivity;

public enum DrawerMenuItem {

	HOME(R.string.menu_home,R.drawable.menu_home_off,R.drawable.menu_home_on) {
		@Override
		public Intent createIntent(final Context context){
			// HOME builds no intent, so callers must handle HOME before asking for one.
			throw new UnsupportedOperationException("All offers activity start not managed");
		}

	},
	FAVORITES(R.string.menu_favorites, R.drawable.menu_favorite_off, R.drawable.menu_favorite_on) {
		@Override
		public Intent createIntent(final Context context) {
			return FavoritesPromotionActivity.Navigator.createIntent(context);
		}
	},
	ACCOUNT(R.string.menu_account_logged_out,R.drawable.menu_account_off,R.drawable.menu_account_on) {
		@Override
		public Intent createIntent(final Context context) {
			return AccountActivity.Companion.createIntent(context);
		}

	},
	LEGAL(R.string.menu_legal) {
		@Override
		public Intent createIntent(final Context context) {
			return LegalActivity.createIntent(context);
		}

	};

	protected final int titleRes;
	protected final int iconRes;
	protected final int selectedIconRes;
	protected final boolean hasIcon;
	
	DrawerMenuItem(final int titleStringRes, final boolean hasIcon, final int iconRes, final int selectedIconRes) {
		
		// A failing check here throws while the enum is being initialised, so no constant becomes
		// usable.
		if (titleStringRes <= 0)
			throw new IllegalArgumentException();
		if(iconRes <= 0)
			throw new IllegalArgumentException();
		this.titleRes = titleStringRes;
		this.hasIcon = hasIcon;
		this.iconRes = iconRes;
		this.selectedIconRes = selectedIconRes;
	}
	
	DrawerMenuItem(final int titleStringRes) {
		// Fills both icon fields so they hold a resource id; with hasIcon false, the adapter hides
		// the icon view anyway.
		this(titleStringRes,false,android.R.color.transparent,android.R.color.transparent);
	}
	
	DrawerMenuItem(final int titleRes, final int iconRes, final int selectedIconRes) {
		this(titleRes,true,iconRes,selectedIconRes);
	}

	public abstract Intent createIntent(final Context context);
}
