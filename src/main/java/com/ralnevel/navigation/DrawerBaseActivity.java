package com.ralnevel.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.ralnevel.R;
import com.ralnevel.ui.screens.account.AccountHelper;
import com.ralnevel.ui.screens.account.UserListener;
import com.calvavik.api.v2.main.oauth.OAuthAccountManager;
import com.calvavik.api.v2.ralnevel.general.MRApiType;
import com.calvavik.api.v2.ralnevel.model.User;
import com.calvavik.ui.screens.BaseActivity;
import com.calvavik.utils.AndroidUtil;

/**
 * Base for screens with the side drawer. Subclasses supply the title, the highlighted menu item
 * and the main fragment, and onCreate wires the toolbar, the drawer and its menu.
 */
public abstract class DrawerBaseActivity extends BaseActivity implements DrawerMenuAdapter.DrawerViewHolder.MenuItemListener {

	/**
	 * The tag of the main fragment in the fragment manager
	 */
	public static String MAIN_FRAGMENT_TAG = "TAG_MAIN_FRAGMENT";

	protected ActionBarDrawerToggle drawerToggle;

	private RecyclerView drawerList;
	/**
	 * Shown in this order below the header row, which takes adapter position 0.
	 */
	private DrawerMenuItem[] menuItems = { DrawerMenuItem.HOME, DrawerMenuItem.FAVORITES, DrawerMenuItem.ACCOUNT, DrawerMenuItem.LEGAL };
	private DrawerMenuAdapter drawerAdapter;
	private DrawerMenuItem selectedItem;
	private User currentUser;

	protected DrawerLayout drawerLayout;
	private int scrollFlags = 0;

	/**
	 * Holds the flags read from the layout in onCreate, or 0 if the toolbar is not in an
	 * AppBarLayout. setToolbarScrollFlags does not update it.
	 */
	public final int getScrollFlags() {
		return this.scrollFlags;
	}

	/**
	 * Override the layout id of the view with the content.
	 *
	 * @return the resource id of the content view.
	 */
	protected int getLayoutResId() {
		return R.layout.activity_main;
	}

	/**
	 * Override the title of the action bar
	 *
	 * @return the title if present, else null
	 */
	protected abstract Integer getTitleRes();

	/**
	 * Override the menu item that should be selected by default.
	 *
	 * @return the default menu item
	 */
	protected abstract DrawerMenuItem getDefaultMenuItem();

	/**
	 * Override the colour of the toolbar
	 *
	 * @return the colour resource, or 0 to keep the layout's
	 */
	protected int getToolbarColor() {
		return 0;
	}

	/**
	 * Override the colour of the status bar
	 *
	 * @return the colour resource, or 0 to keep the theme's
	 */
	protected int getStatusBarColor() {
		return 0;
	}

	/**
	 * Create the main fragment to be displayed inside the view
	 *
	 * @return The fragment that will be the main one
	 */
	protected abstract Fragment createMainFragment();

	/**
	 * Null is ignored. Reselecting the current item only closes the drawer. Otherwise the current
	 * activity finishes unless it is HOME, so HOME stays underneath and selecting HOME just
	 * returns to it.
	 */
	public void selectMenuItem(final DrawerMenuItem menuItem) {
		if (menuItem != null) {
			AndroidUtil.hideSoftKeyboard(DrawerBaseActivity.this, true);
			if (menuItem == selectedItem) {
				// Current menu item selected
				drawerLayout.closeDrawers();
			} else {

				// New menu item selected
				// If the previous menu item was not HOME, then remove the current instance of the activity which has been created
				if (selectedItem != DrawerMenuItem.HOME) {
					finish();
				}

				// If the new menu item is not HOME, start its activity
				if (menuItem != DrawerMenuItem.HOME) {
					// The menu item will provide the intent
					final Intent intent = menuItem.createIntent(this);
					if (intent != null) {
						launchIntent(intent);
					} else {
						throw new IllegalStateException("The menu item must provide an intent to start the activity");
					}
				}

				drawerLayout.closeDrawer(drawerList);

			}
		}
	}

	/**
	 * When connected, the placeholder name and email are cleared so the defaults don't show while
	 * the user loads. The listener then fills in the real values.
	 */
	public void updateDrawerHeader(final boolean connected) {
		String name = getString(R.string.drawer_default_name);
		String email = getString(R.string.drawer_default_email);

		if (connected) {
			name = "";
			email = "";

			AccountHelper.fetchUser(getContextContainer(), new UserListener() {
				@Override
				public void onUserLoaded(final User user) {
					currentUser = user;
					// A null user leaves the header as it was last set.
					if (currentUser != null) {
						drawerAdapter.updateDrawer(menuItems, currentUser.getLogin(), currentUser.getEmail(), currentUser.getAvatarUrl());
					}
				}
			});
		}

		drawerAdapter.updateDrawer(menuItems, name, email, null);
	}

	/**
	 * The scrolling flags the toolbar has now, or 0 if it is not in an AppBarLayout.
	 */
	public final int getToolbarScrollFlags() {
		final Toolbar toolbar = findViewById(R.id.toolBar);
		final ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
		if (layoutParams instanceof AppBarLayout.LayoutParams) {
			return ((AppBarLayout.LayoutParams) layoutParams).getScrollFlags();
		}
		return 0;
	}

	/**
	 * Allow to change the scrolling flags of the toolbar. If the parent's layout is not an {@link AppBarLayout.LayoutParams}, then it will do nothing
	 *
	 * @param flags The flags to set for scrolling
	 */
	public final void setToolbarScrollFlags(final int flags) {
		final Toolbar toolbar = findViewById(R.id.toolBar);
		final ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
		if (layoutParams instanceof AppBarLayout.LayoutParams) {
			final AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) layoutParams;
			params.setScrollFlags(flags);
		}
	}

	@Override
	public void onMenuItemClick(final DrawerMenuItem menuItem) {
		this.selectMenuItem(menuItem);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final int contentViewId = getLayoutResId();
		// Subclasses overriding the layout must return a real resource id.
		if (contentViewId <= 0) {
			throw new IllegalStateException("The content view id is invalid : " + contentViewId);
		}
		setContentView(contentViewId);

		final FragmentManager fragmentManager = getSupportFragmentManager();
		// After recreation, the fragment manager restores the fragment under this tag. Reusing it
		// avoids adding a second copy. If createMainFragment returns null, nothing is added.
		Fragment fragment = fragmentManager.findFragmentByTag(MAIN_FRAGMENT_TAG);
		if (fragment == null) {
			fragment = createMainFragment();
			if (fragment != null) {
				fragmentManager.beginTransaction()
						.add(R.id.fragment_container, fragment, MAIN_FRAGMENT_TAG)
						.commit();
			}
		} else {
			// Makes sure a restored fragment is visible.
			fragmentManager.beginTransaction()
					.show(fragment)
					.commit();
		}

		final Toolbar toolbar = findViewById(R.id.toolBar);
		// Must come before getSupportActionBar and the drawer toggle, which both rely on this
		// toolbar.
		setSupportActionBar(toolbar);

		final ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
		if (layoutParams instanceof AppBarLayout.LayoutParams) {
			final AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) layoutParams;
			this.scrollFlags = params.getScrollFlags();
		}

		if (getToolbarColor() != 0) {
			toolbar.setBackgroundColor(ContextCompat.getColor(this, getToolbarColor()));
		}
		if (getStatusBarColor() != 0) {
			getWindow().setStatusBarColor(ContextCompat.getColor(this, getStatusBarColor()));
		}

		final ActionBar actionBar = getSupportActionBar();
		final Integer titleRes = getTitleRes();
		if (actionBar != null) {
			// A null title gives an empty title rather than the default activity label.
			if (titleRes == null) {
				setTitle("");
			} else {
				setTitle(titleRes);
			}
		}

		drawerList = findViewById(R.id.left_drawer);
		drawerList.setHasFixedSize(true);

		// Create the config relative to the drawer menu
		drawerAdapter = new DrawerMenuAdapter(this);
		drawerList.setAdapter(drawerAdapter);
		drawerList.setLayoutManager(new LinearLayoutManager(this));

		drawerLayout = findViewById(R.id.drawer_layout);

		this.drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer) {

			@Override
			public void onDrawerStateChanged(final int newState) {
				super.onDrawerStateChanged(newState);
				// Runs on every state change, including the start of a drag, so the keyboard is
				// gone before the drawer slides in.
				AndroidUtil.hideSoftKeyboard(DrawerBaseActivity.this, true);
			}

			@Override
			public void onDrawerClosed(final View view) {
				super.onDrawerClosed(view);
			}

			@Override
			public void onDrawerOpened(final View view) {
				super.onDrawerOpened(view);
			}
		};

		drawerLayout.addDrawerListener(this.drawerToggle);
		// Matches the toolbar's drawer icon to the drawer's current open or closed state.
		drawerToggle.syncState();

		// Set after the adapter exists so the adapter highlights the same item this activity
		// treats as current.
		selectedItem = getDefaultMenuItem();
		drawerAdapter.selectedItem = selectedItem;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Checked on every resume so the header follows logins and logouts made on other screens.
		final boolean isConnected = OAuthAccountManager.getInstance().isConnectedToAccount(MRApiType.MR);

		if (!isConnected) {
			currentUser = null;
		}

		updateDrawerHeader(isConnected);
	}

}
