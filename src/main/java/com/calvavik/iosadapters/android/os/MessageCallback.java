package com.calvavik.iosadapters.android.os;

/**
 * Callback receiving the messages delivered to an AndroidOsHandler
 */
public interface MessageCallback
{
	/**
	 * Return true to mark the message handled, false to pass it on.
	 */
	public boolean onMessage(AndroidOsMessage msg);
}
