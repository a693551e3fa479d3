package com.calvavik.iosadapters.android.database.sqlite;

/**
 * Exception class for Sqlite database wrapper
 */
public class SQLiteWrapperException extends RuntimeException
{
	/**
	 * A fixed serial version keeps serialized forms compatible across builds.
	 */
	private static final long serialVersionUID = 3009966332490090853L;
}
