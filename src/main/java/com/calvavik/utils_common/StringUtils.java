package com.calvavik.utils_common;

/**
 * String checks.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** True when the string is neither null nor empty. */
    public static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }
}
