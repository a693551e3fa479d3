/*
 * Lets a SearchSession report each output of its query.
 */
package com.ralnevel.ui.screens.search;

public interface SearchResultListener {
    void onSearchFinished(SearchSession session);
}
