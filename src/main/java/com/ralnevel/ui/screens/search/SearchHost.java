/*
 * Gives fragments their activity's SearchPresenter by casting the activity.
 */
package com.ralnevel.ui.screens.search;

public interface SearchHost {
    SearchPresenter getSearchController();
}
