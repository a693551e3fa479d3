/*
 * Writes every message to Android's log at error, warning, info or debug level, with a bracketed
 * source name in front when a source is given. All methods are static and share the debugEnabled
 * flag, which callers may change at any time. sourceName turns whatever source is passed into that
 * bracketed text.
 */
package com.calvavik.utils_common;

import android.util.Log;

/**
 * Logging for the whole app. Debug lines are written only while debugEnabled is set; warnings,
 * errors and exceptions always are.
 */
public class ErrorLogger {

    /**
     * Every line goes out under this one tag, so filtering logcat by it shows all of the app's
     * messages.
     */
    private static final String TAG = "ErrorLogger";

    public static boolean debugEnabled = false;
    /** Exceptions are also reported remotely when set (no remote reporter is wired in this app). */
    public static boolean remoteEnabled = false;

    public static void logException(Object source, Throwable throwable) {
        // A null throwable still logs the source prefix, with an empty message and no stack trace.
        Log.e(TAG, "[" + sourceName(source) + "] " + (throwable == null ? "" : throwable.toString()), throwable);
    }

    public static void log(Object source, Throwable throwable) {
        logException(source, throwable);
    }

    public static void logError(String message) {
        // String.valueOf writes a null message as the text "null".
        Log.e(TAG, String.valueOf(message));
    }

    public static void logResponse(String response) {
        if (debugEnabled) {
            Log.d(TAG, "Response: " + response);
        }
    }

    public static void d(String message) {
        if (debugEnabled) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void debug(Object source, String message) {
        if (debugEnabled) {
            Log.d(TAG, "[" + sourceName(source) + "] " + message);
        }
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void warn(Object source, String message) {
        Log.w(TAG, "[" + sourceName(source) + "] " + message);
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void log(Object source, String message) {
        Log.i(TAG, "[" + sourceName(source) + "] " + message);
    }

    public static void logWithSource(Object source, String message) {
        log(source, message);
    }

    /**
     * An anonymous class has an empty simple name, so logging with one as the source prints "[] "
     * before the message.
     */
    private static String sourceName(Object source) {
        if (source == null) {
            return "";
        }
        if (source instanceof Class) {
            return ((Class<?>) source).getSimpleName();
        }
        if (source instanceof String) {
            return (String) source;
        }
        return source.getClass().getSimpleName();
    }
}
