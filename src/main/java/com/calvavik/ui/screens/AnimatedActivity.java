package com.calvavik.ui.screens;

import android.content.Intent;

import androidx.annotation.AnimRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.calvavik.iosadapters.android.content.ContextContainer;

/**
 * An activity that opens the next screens and closes itself with animations, and gives its
 * ContextContainer to what it drives.
 */
public abstract class AnimatedActivity extends AppCompatActivity {

	private ContextContainer contextContainer;

	@NonNull
	public ContextContainer getContextContainer() {
		if (contextContainer == null) {
			contextContainer = new ContextContainer(this);
		}
		return contextContainer;
	}

	/**
	 * The animation of a screen opened by {@link #launchIntent(Intent)}; 0 for the default one.
	 */
	@AnimRes
	protected int getEnterAnim() {
		return 0;
	}

	/**
	 * The animation of this screen while {@link #launchIntent(Intent)} opens another.
	 */
	@AnimRes
	protected int getExitAnim() {
		return 0;
	}

	/**
	 * The animation of this screen when it closes.
	 */
	@AnimRes
	protected int getCloseAnim() {
		return 0;
	}

	/**
	 * Opens the screen with this screen's own animations.
	 */
	public void launchIntent(@NonNull Intent intent) {
		startActivityAnimated(intent, getEnterAnim(), getExitAnim());
	}

	public void startActivityAnimated(@NonNull Intent intent, @AnimRes int enterAnim, @AnimRes int exitAnim) {
		startActivity(intent);
		overridePendingTransition(enterAnim, exitAnim);
	}

	public void startActivityForResultAnimated(@NonNull Intent intent, int requestCode, @AnimRes int enterAnim, @AnimRes int exitAnim) {
		startActivityForResult(intent, requestCode);
		overridePendingTransition(enterAnim, exitAnim);
	}

	public void finishAnimated() {
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		if (getCloseAnim() != 0) {
			overridePendingTransition(0, getCloseAnim());
		}
	}
}
