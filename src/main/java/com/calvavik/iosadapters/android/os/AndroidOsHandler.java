/*
 * Wraps an Android Handler bound to the constructing thread's Looper, optionally routing delivered
 * messages to a MessageCallback as AndroidOsMessage objects. Messages are identified only by their
 * int code: sendDelayed queues an empty message and removeMessages cancels pending ones.
 */
package com.calvavik.iosadapters.android.os;

import android.os.Handler;
import android.os.Message;

/**
 * Wrapper helper class for the Android OS Handler class
 */
public class AndroidOsHandler
{
	private Handler handler;
	

	public AndroidOsHandler()
	{
		setCallback(null);
	}


	public AndroidOsHandler(final MessageCallback callback)
	{
		setCallback(callback);
	}
	
	
	/**
	 * Each call builds a new Handler, and messages still pending on the old one can no longer be
	 * removed through this wrapper.
	 */
	public void setCallback(final MessageCallback callback)
	{
		if (callback == null)
		{
			handler = new Handler();
		}
		else
		{
			//convert the android message to an generic message
			Handler.Callback androidCallback = new Handler.Callback()
			{
				@Override
				public boolean handleMessage(Message msg)
				{
					// The callback's result is returned; false lets the Handler fall through to
					// its own default handling.
					return callback.onMessage(new AndroidOsMessage(msg));
				}
			};
			handler = new Handler(androidCallback);
		}

	}


	public final boolean post(Runnable r)
	{
		return handler.post(r);
	}


	public final void removeMessages(int what)
	{
		handler.removeMessages(what);
	}


	public final boolean sendDelayed(int what, long delayMillis)
	{
		return handler.sendEmptyMessageDelayed(what, delayMillis);
	}

}
