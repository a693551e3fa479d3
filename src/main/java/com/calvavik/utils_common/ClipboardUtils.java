/*
 * Puts plain text on the system clipboard through the application context, the label naming the
 * clip for the user.
 */
package com.calvavik.utils_common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.calvavik.iosadapters.android.content.ContextContainer;

/**
 * Copies text to the system clipboard.
 */
public final class ClipboardUtils {

    private ClipboardUtils() {
    }

    public static void copyText(ContextContainer contextContainer, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) contextContainer.getApplicationContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // When the clipboard service is unavailable the copy is skipped and the caller is not
        // told.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }
}
