/*
 * Wraps an Android SQLiteDatabase so callers reach deletes, raw SQL, queries and replace-style
 * writes without touching the platform type directly. Queries come back as
 * AndroidDatabaseCursorWrapper instances, and writes take a ContentValuesWrapper whose current
 * ContentValues are passed through. The wrapped database must stay open until close is called.
 */
package com.calvavik.iosadapters.android.database.sqlite;

import android.database.sqlite.SQLiteDatabase;

import com.calvavik.iosadapters.android.content.ContentValuesWrapper;
import com.calvavik.iosadapters.android.database.AndroidDatabaseCursorWrapper;

import java.io.File;

/**
 * Wrapper class for a SQLite Database
 */
public class SQLiteDatabaseWrapper
{

	private SQLiteDatabase database;


	/**
	 * A null database is rejected here, so no other method checks for it.
	 */
	public SQLiteDatabaseWrapper(SQLiteDatabase database)
	{
		if(database == null)
		{
			throw new IllegalArgumentException();
		}
		this.database = database;
	}


	public void close()
	{
		database.close();
	}


	/**
	 * The count of deleted rows that the platform call returns is dropped.
	 */
	public void delete(String table, String whereClause, String[] whereArgs)
	{
		database.delete(table, whereClause, whereArgs);
	}


	public void execSql(String sql)
	{
		database.execSQL(sql);
	}


	/**
	 * Measures the file at the database path; File.length gives 0 when no file exists there.
	 */
	public long getFileSize()
	{
		 return new File(database.getPath()).length();
	}


	public boolean isOpen()
	{
		return database.isOpen();
	}


	public AndroidDatabaseCursorWrapper query(String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy)
	{
		// The returned wrapper owns the cursor, so the caller must close it. A null cursor from
		// the platform would make the wrapper constructor throw.
		return new AndroidDatabaseCursorWrapper(database.query(table, columns,
				selection, selectionArgs, groupBy, having, orderBy));
	}


	public AndroidDatabaseCursorWrapper rawQuery(String sql,
			String[] selectionArgs)
	{
		return new AndroidDatabaseCursorWrapper(database
				.rawQuery(sql, selectionArgs));
	}


	public void replaceOrThrow(String table, String nullColumnHack,
			ContentValuesWrapper values)
	{
		// Passes the wrapper's current values, so anything put since its last reset is written.
		// Throws SQLException if the insert or replace fails.
		database.replaceOrThrow(table, nullColumnHack, values.getValues());
	}

}
