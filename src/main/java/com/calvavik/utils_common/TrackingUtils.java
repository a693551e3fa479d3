package com.calvavik.utils_common;

import android.content.Context;

import com.calvavik.iosadapters.android.content.ContextContainer;

/**
 * Values of the campaign (utm) parameters of the links the app shares.
 */
public final class TrackingUtils {

    private TrackingUtils() {
    }

    /** "android_" and the app's version name, which tells the shared links of each version apart. */
    public static String getUtmTerm(Context context) {
        String version = AppInfo.getVersionName(new ContextContainer(context));
        return "android_" + (version != null ? version : "unknown");
    }
}
