package com.calvavik.iosadapters.android.content;

import android.content.Context;

/**
 * Holds the Android context that the platform-neutral layers pass around.
 */
public class ContextContainer
{
	private final Context context;


	public ContextContainer(Context context)
	{
		if (context == null)
		{
			throw new IllegalArgumentException();
		}
		this.context = context;
	}


	/**
	 * The application context of the held context, or the held context itself when it has none
	 * (as for an Application).
	 */
	public Context getApplicationContext()
	{
		Context applicationContext = context.getApplicationContext();
		return (applicationContext == null ? context : applicationContext);
	}
}
