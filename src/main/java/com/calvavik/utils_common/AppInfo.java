package com.calvavik.utils_common;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.Nullable;

import com.calvavik.iosadapters.android.content.ContextContainer;

/**
 * The installed app's own details.
 */
public final class AppInfo {

    private AppInfo() {
    }

    /** The version name of the installed app, or null if the package manager does not know it. */
    @Nullable
    public static String getVersionName(ContextContainer contextContainer) {
        Context context = contextContainer.getApplicationContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
