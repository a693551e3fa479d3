package com.calvavik.iosadapters.android.os;

import android.os.Message;

/**
 * Wrapper for an android Os Message
 */
public class AndroidOsMessage
{

	
	/**
	 * Package-private, so only this package builds instances from incoming Handler messages.
	 */
	AndroidOsMessage(Message msg) 
	{
		// the message content is not retained
	}

}
