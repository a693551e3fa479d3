package com.calvavik.utils;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.core.ui.dialog.DialogUtils;

/**
 * Shows the errors of the account screens.
 */
public final class ErrorUtil {

    private ErrorUtil() {
    }

    /**
     * Shows the message in a dialog with an OK button. An empty message shows nothing.
     */
    public static void displayAccountError(Activity activity, @Nullable String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        DialogUtils.showDialog(new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null), activity);
    }
}
