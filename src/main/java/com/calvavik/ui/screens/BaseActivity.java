package com.calvavik.ui.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralnevel.R;

import analytics.tracking.PageTracker;

/**
 * Base of the screens: the content layout (or a fragment given by {@link #createFragment()}), the
 * toolbar with the screen's title, and the page tracking of the screen named by
 * {@link #initScreen(String, boolean)}.
 */
public abstract class BaseActivity extends AnimatedActivity {

	@Nullable
	private String screenName;
	@Nullable
	private PageTracker pageTracker;

	/**
	 * The layout set as content in onCreate; 0 when the screen sets its own.
	 */
	@LayoutRes
	protected int getContentLayoutRes() {
		return 0;
	}

	/**
	 * A toolbar layout put above the fragment of {@link #createFragment()}; 0 for none.
	 */
	@LayoutRes
	protected int getToolbarLayoutRes() {
		return 0;
	}

	/**
	 * The title shown in the toolbar; 0 for none.
	 */
	@StringRes
	protected int getToolbarTitleResId() {
		return 0;
	}

	/**
	 * The fragment this screen shows, or null when it shows its own layout.
	 */
	@Nullable
	protected Fragment createFragment() {
		return null;
	}

	/**
	 * Names the screen for tracking; with autoTrack, its page view is sent each time it shows.
	 */
	public void initScreen(String screenName, boolean autoTrack) {
		this.screenName = screenName;
		this.pageTracker = new PageTracker(screenName, autoTrack);
	}

	@Nullable
	public String getScreenName() {
		return screenName;
	}

	@Nullable
	public PageTracker getPageTracker() {
		return pageTracker;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fragment fragment = createFragment();
		int contentLayout = getContentLayoutRes();
		if (contentLayout == 0 && fragment != null) {
			contentLayout = R.layout.ui_activity_fragment;
		}
		if (contentLayout != 0) {
			setContentView(contentLayout);
		}
		if (fragment != null) {
			if (getToolbarLayoutRes() != 0) {
				ViewGroup toolbarContainer = findViewById(R.id.ui_toolbar_container);
				if (toolbarContainer != null) {
					LayoutInflater.from(this).inflate(getToolbarLayoutRes(), toolbarContainer, true);
					setUpToolbar();
				}
			}
			if (savedInstanceState == null) {
				getSupportFragmentManager().beginTransaction()
						.add(R.id.ui_fragment_container, fragment)
						.commit();
			}
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		setUpToolbar();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		setUpToolbar();
	}

	/**
	 * Makes the layout's toolbar (id toolBar) the action bar, with the screen's title.
	 */
	private void setUpToolbar() {
		View toolbar = findViewById(R.id.toolBar);
		if (!(toolbar instanceof Toolbar) || getSupportActionBar() != null) {
			return;
		}
		setSupportActionBar((Toolbar) toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null && getToolbarTitleResId() != 0) {
			setTitle(getToolbarTitleResId());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (pageTracker != null) {
			pageTracker.trackAutoPageView(getContextContainer());
		}
	}
}
