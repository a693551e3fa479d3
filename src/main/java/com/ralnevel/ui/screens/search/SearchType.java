/*
 * Search result categories. fromIndex returns the constant whose ordinal equals the index, or
 * ONLINE_MERCHANT when none does.
 */
package com.ralnevel.ui.screens.search;

public enum SearchType {
    ONLINE_MERCHANT;

    public static SearchType fromIndex(int index) {
        int counter = 0;
        for (SearchType type : values()) {
            if (index == counter) {
                return type;
            }
            counter++;
        }

        return ONLINE_MERCHANT;
    }
}
