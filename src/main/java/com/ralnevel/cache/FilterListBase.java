/*
 * Base controller for a filter list: it fills the list adapter with sectioned filter items and,
 * whenever the page wrapper reports a change, gathers the checked items and hands them to the
 * presenter, which must implement FilterView. Subclasses supply refresh, which the adapter's
 * refresh callback calls, and build the list through setItems. Pull-to-refresh is turned off on
 * the adapter, and most listener callbacks are left empty.
 */
package com.ralnevel.cache;

import androidx.annotation.NonNull;

import app.core.ui.list.ListControllerBase;
import app.core.ui.list.ListPresenter;
import app.core.ui.mvp.list.ListViewController;

import com.calvavik.api.v2.main.proxy.ProxyActionsPool;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.views.listview.EmptyListState;
import com.calvavik.ui.views.listview.ItemKey;
import com.calvavik.ui.views.listview.ListListener;
import com.calvavik.ui.wrappers.ViewEvents;
import com.calvavik.ui.wrappers.ButtonWrapper;
import com.calvavik.ui.wrappers.Visibility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class FilterListBase extends ListControllerBase implements ListListener {
    protected final ProxyActionsPool actionsPool = new ProxyActionsPool();
    protected final ButtonWrapper pageWrapper;
    private final ListViewController adapter;

    public FilterListBase(ContextContainer container, ListPresenter presenter, ListViewController adapter,
                          ButtonWrapper wrapper) {
        super(presenter, new ListControllerBase.Dependencies(container));
        this.adapter = adapter;
        adapter.setRefreshEnabled(false);
        adapter.setListener(this);
        pageWrapper = wrapper;
        // Any change event from the page wrapper recomputes the selection from the adapter's
        // current items, so checked flags set on items reach the presenter only once the wrapper
        // fires.
        pageWrapper.addListener(new ViewEvents.Listener() {
            @Override
            public void onChanged(ViewEvents sender) {
                applySelection(collectSelectedItems());
            }
        });

    }

    public void onReset() {
    }

    @Override
    public void onItemSelected(ListViewController adapter, Object selectedItem) {
    }

    @Override
    public void onItemsReset(ListViewController adapter) {
    }

    public void onCleared() {
    }

    @Override
    public void onRefresh(ListViewController adapter, int offset, int count) {
        refresh();
    }

    @Override
    public void onForceRefresh(ListViewController adapter, int offset) {
    }

    @NonNull
    private FilterView getFilterView() {
        // Throws ClassCastException if the presenter passed to the constructor does not implement
        // FilterView.
        return (FilterView) presenter;
    }

    private Set<FilterItem> collectSelectedItems() {
        Set<FilterItem> selected = new HashSet<>();
        // Only FilterItem entries are checked, so section headers and separators in the adapter
        // are skipped; items with equal values are counted once because the result is a HashSet.
        for (Object item : adapter.getItems()) {
            if (item instanceof FilterItem) {
                FilterItem filterItem = (FilterItem) item;
                if (filterItem.isChecked()) selected.add(filterItem);
            }
        }
        return selected;
    }

    protected abstract void refresh();

    protected ListViewController getAdapter() {
        return adapter;
    }

    public void expand() {
        adapter.setExpanded(true);
    }

    public void collapse() {
        adapter.setExpanded(false);
    }

    public void deselectAll() {
        // Only clears the flags on the items; the presenter is not notified here.
        for (Object object : adapter.getItems()) {
            if (object instanceof FilterItem) {
                ((FilterItem) object).setChecked(false);
            }
        }
    }

    protected void applySelection(Set<FilterItem> items) {
        getFilterView().updateSelection(collectSelectedItems());
    }

    protected final void setItems(@NonNull List<FilterSection> sections) {
        // The page wrapper is made visible once there is at least one section but is never hidden
        // here.
        if (!sections.isEmpty()) {
            pageWrapper.setVisibility(Visibility.VISIBLE);
        }
        List items = new ArrayList<>();

        // Each section gets a header; an extra item goes between two sections
        for (FilterSection section : sections) {
            items.add(new ItemKey(section.getTitle()));
            items.addAll(section.getItems());
            // For example, two sections with three and two items yield header, three items,
            // separator, header, two items: eight entries in all.
            if (sections.indexOf(section) < (sections.size() - 1)) {
                items.add(new EmptyListState());
            }
        }

        adapter.replaceItems(items, 0);
    }
}
