package com.calvavik.iosadapters.android.content;

import android.content.ContentValues;

public class ContentValuesWrapper
{
	private ContentValues values;
	

	/**
	 * Values Objects, used to put data to Android Values Objects
	 */
	public ContentValuesWrapper()
	{
		reset();
	}
	

	public ContentValues getValues()
	{
		return values;
	}
	

	/**
	 * Replaces the held ContentValues with a new empty one; an instance got earlier from getValues
	 * keeps its entries.
	 */
	public void reset()
	{
		values = new ContentValues();
	}
	

	public void put(String key, String value)
	{
		values.put(key, value);
	}
	
	
	public void putNull(String key)
	{
		values.putNull(key);
	}
	
}
