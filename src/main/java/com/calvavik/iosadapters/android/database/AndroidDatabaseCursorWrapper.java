/*
 * Thin pass-through over an Android Cursor that rejects a null cursor at construction and forwards
 * column lookups, typed reads and row movement. Callers step rows with moveToNext and must call
 * close when finished.
 */
package com.calvavik.iosadapters.android.database;

import android.database.Cursor;

/**
 * Wrapper class for an Android Database Cursor
 */
public class AndroidDatabaseCursorWrapper
{

	private Cursor cursor;


	/**
	 * Throws IllegalArgumentException on null, so every later call can use the cursor without a
	 * check.
	 */
	public AndroidDatabaseCursorWrapper(Cursor cursor)
	{
		if(cursor == null)
		{
			throw new IllegalArgumentException();
		}
		this.cursor = cursor;
	}


	public void close()
	{
		cursor.close();
	}


	public int getColumnCount()
	{
		return cursor.getColumnCount();
	}


	/**
	 * Returns -1 when the cursor has no column of that name.
	 */
	public int getColumnIndex(String columnName)
	{
		return cursor.getColumnIndex(columnName);
	}


	public String getColumnName(int columnIndex)
	{
		return cursor.getColumnName(columnIndex);
	}


	public double getDouble(int columnIndex)
	{
		return cursor.getDouble(columnIndex);
	}


	public int getInt(int columnIndex)
	{
		return cursor.getInt(columnIndex);
	}


	public String getString(int columnIndex)
	{
		return cursor.getString(columnIndex);
	}


	/**
	 * Returns false once past the last row, ending a read loop.
	 */
	public boolean moveToNext()
	{
		return cursor.moveToNext();
	}

}
