/*
 * Builds the identity string sent with API requests from the package name, the app's version and
 * the device's OS release and model. A failed version lookup is logged and yields an empty version
 * instead of an exception.
 */
package com.calvavik.utils_common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.calvavik.iosadapters.android.content.ContextContainer;

/**
 * Facts about the installed app.
 */
public class AppInfoUtil {

    /**
     * "package/version (Android release; model)", sent as the User-Agent of API calls.
     */
    public static String getUserAgent(ContextContainer contextContainer) {
        Context context = contextContainer.getApplicationContext();
        // A version name of 1.0 on Android 13 gives "<package>/1.0 (Android 13; <model>)"; an
        // empty version leaves "<package>/ (...)".
        return context.getPackageName() + "/" + getVersionName(contextContainer)
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public static String getVersionName(ContextContainer contextContainer) {
        Context context = contextContainer.getApplicationContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Never returns null: a missing version name gives "", as does any exception caught
            // below.
            return (info.versionName == null ? "" : info.versionName);
        } catch (Exception e) {
            ErrorLogger.logException(AppInfoUtil.class, e);
            return "";
        }
    }
}
