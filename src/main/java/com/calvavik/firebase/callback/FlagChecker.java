package com.calvavik.firebase.callback;

import com.calvavik.iosadapters.android.content.ContextContainer;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Checks the remote update flags: the callback is told true when an update is required, false
 * when one is only available, and is not told when the app is up to date.
 */
public class FlagChecker
{
	public static final String KEY_UPDATE_REQUIRED = "update_required";
	public static final String KEY_UPDATE_AVAILABLE = "update_available";

	private final FlagCallback callback;


	/**
	 * The flags are the app's, so the container is not needed to read them.
	 */
	public FlagChecker(ContextContainer contextContainer, FlagCallback callback)
	{
		if (callback == null)
		{
			throw new IllegalArgumentException();
		}
		this.callback = callback;
	}


	public void check()
	{
		final FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
		config.fetchAndActivate().addOnCompleteListener(task -> {
			if (config.getBoolean(KEY_UPDATE_REQUIRED))
			{
				callback.onResult(true);
			}
			else if (config.getBoolean(KEY_UPDATE_AVAILABLE))
			{
				callback.onResult(false);
			}
		});
	}
}
