/*
 * Holds one shared set of list settings: a paging configuration of 20 rows per page and a mapper
 * that turns list items into label text. getInstance creates the single object lazily under the
 * class lock. Both getters hand out the same objects on every call.
 */
package com.ralnevel.errors;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvavik.ui.views.listview.ItemKey;
import com.calvavik.ui.views.listview.ItemToLabelMapper;
import com.ralnevel.cache.FilterItem;

import app.core.ui.mvp.list.ListViewController;

/**
 * What the app's lists share: how they page and the text of their items.
 */
public final class AppServices {

    /**
     * Rows asked per page by the app's paged lists.
     */
    private static final int PAGE_SIZE = 20;

    private static AppServices instance;

    private final ListViewController.Configuration listConfiguration = new ListViewController.Configuration(PAGE_SIZE);

    private final ItemToLabelMapper dataSource = new ItemToLabelMapper() {
        @Nullable
        @Override
        public String getLabel(@Nullable Object item) {
            // FilterItem is tested first, so an item that is also an ItemKey shows its label
            // rather than its key. Any other item falls back to toString, and null gives a null
            // label.
            if (item instanceof FilterItem) {
                return ((FilterItem) item).getLabel();
            }
            if (item instanceof ItemKey) {
                return ((ItemKey) item).key;
            }
            return item != null ? item.toString() : null;
        }
    };

    private AppServices() {
    }

    @NonNull
    public static synchronized AppServices getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new AppServices();
        }
        return instance;
    }

    @NonNull
    public ItemToLabelMapper getDataSource() {
        return dataSource;
    }

    @NonNull
    public ListViewController.Configuration getListConfiguration() {
        return listConfiguration;
    }
}
