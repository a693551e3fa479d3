package com.calvavik.utils;

import android.content.res.Resources;
import android.content.res.TypedArray;

import androidx.annotation.Nullable;

/**
 * The app's default text sizes.
 */
public final class FontUtil {

    private FontUtil() {
    }

    /**
     * The platform's medium text size (TextAppearance.Medium), in sp, or null when it cannot be
     * read.
     */
    @Nullable
    public static Integer getDefaultMediumFont() {
        Resources resources = Resources.getSystem();
        TypedArray array = resources.newTheme().obtainStyledAttributes(android.R.style.TextAppearance_Medium,
                new int[]{android.R.attr.textSize});
        try {
            float sizePx = array.getDimension(0, 0f);
            if (sizePx <= 0f) {
                return null;
            }
            return Math.round(sizePx / resources.getDisplayMetrics().scaledDensity);
        } finally {
            array.recycle();
        }
    }
}
