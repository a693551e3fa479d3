package com.calvavik.firebase;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares the device's push token and instance id as text (an admin tool, to target the device
 * with test notifications).
 */
public class FcmTokenSharer {

	private final Activity activity;
	private final String fcmToken;
	private final String instanceId;

	public FcmTokenSharer(Activity activity, String fcmToken, String instanceId) {
		if (activity == null) {
			throw new IllegalArgumentException();
		}
		this.activity = activity;
		this.fcmToken = (fcmToken == null ? "" : fcmToken);
		this.instanceId = (instanceId == null ? "" : instanceId);
	}

	public void onShareButtonClicked() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "Push token");
		intent.putExtra(Intent.EXTRA_TEXT, "FCM token: " + fcmToken + "\nInstance id: " + instanceId);
		activity.startActivity(Intent.createChooser(intent, null));
	}
}
