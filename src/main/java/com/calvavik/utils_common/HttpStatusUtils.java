package com.calvavik.utils_common;

/**
 * Reads HTTP status codes.
 */
public final class HttpStatusUtils {

    /** The status the API answers while it is down for maintenance. */
    public static final int SERVICE_UNAVAILABLE = 503;

    private HttpStatusUtils() {
    }

    /** A 5xx status. */
    public static boolean isServerError(int statusCode) {
        return statusCode >= 500 && statusCode < 600;
    }

    public static boolean isMaintenance(int statusCode) {
        return statusCode == SERVICE_UNAVAILABLE;
    }
}
