package com.calvavik.ui.screens;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import analytics.tracking.PageTracker;

/**
 * Base of the fragments: its screen's activity, and the page tracking of the screen named by
 * {@link #initScreen(String, boolean)}.
 */
public abstract class BaseFragment extends Fragment {

	@Nullable
	private String screenName;
	@Nullable
	private PageTracker pageTracker;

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

	public PageTracker getPageTracker() {
		return pageTracker;
	}

	@NonNull
	public BaseActivity getBaseActivity() {
		return (BaseActivity) requireActivity();
	}

	@NonNull
	public AnimatedActivity getAnimatedActivity() {
		return (AnimatedActivity) requireActivity();
	}

	@NonNull
	public Activity getHostActivity() {
		return requireActivity();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (pageTracker != null && getActivity() instanceof AnimatedActivity) {
			pageTracker.trackAutoPageView(getAnimatedActivity().getContextContainer());
		}
	}
}
