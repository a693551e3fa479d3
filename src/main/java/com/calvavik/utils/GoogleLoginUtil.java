package com.calvavik.utils;

import android.content.Context;

/**
 * Google sign-in helpers.
 */
public final class GoogleLoginUtil {

    private GoogleLoginUtil() {
    }

    /**
     * Ends the Google session of the app. The app signs in by e-mail or through Facebook only and
     * keeps no Google session, so there is nothing to end.
     */
    public static void signOut(Context context) {
    }
}
