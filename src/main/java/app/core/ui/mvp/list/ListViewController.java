package app.core.ui.mvp.list;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvavik.ui.views.listview.ItemLabelMap;
import com.calvavik.ui.views.listview.ItemToLabelMapper;
import com.calvavik.ui.views.listview.ListListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The data side of a list view: its rows, their total on the server, the state shown when there
 * are no rows ({@link ListDescription}) and the paging. The listener is asked for the first page
 * and, while the total is above the rows held, for the next page when the list reaches its
 * loading row; a pull to refresh asks it again from the start.
 */
public class ListViewController {

	/** The total stays unknown until a page or a state has been received. */
	public static final int UNKNOWN_TOTAL = -1;
	public static final int DEFAULT_PAGE_SIZE = 20;

	/**
	 * How a list pages.
	 */
	public static class Configuration {
		public final int pageSize;

		public Configuration(int pageSize) {
			this.pageSize = pageSize;
		}
	}

	/**
	 * The view that draws the controller's content.
	 */
	public interface Display {
		void onContentChanged();

		void onItemChanged(int position);

		void setRefreshing(boolean refreshing);

		void setRefreshEnabled(boolean enabled);

		boolean isLoadingRowVisible();

		void postTask(@NonNull Runnable runnable);
	}

	private final List<Object> items = new ArrayList<>();
	private int totalCount = UNKNOWN_TOTAL;
	@NonNull
	private ListDescription description = ListDescription.loaded;
	@Nullable
	private ListListener listener;
	@Nullable
	private ItemLabelMap itemLabelMap;
	@Nullable
	private ItemToLabelMapper itemLabelMapper;
	private int pageSize = DEFAULT_PAGE_SIZE;
	private boolean refreshEnabled = true;
	private boolean loadMoreEnabled = true;
	private boolean loading;
	private boolean active = true;
	private boolean expanded = true;
	private boolean resetOnDataChange;
	@Nullable
	private Display display;

	public void setDisplay(@Nullable Display display) {
		this.display = display;
		if (display != null) {
			display.setRefreshEnabled(refreshEnabled);
			display.onContentChanged();
		}
	}

	// ---------------------------------------------------------------------------------------- //
	// Configuration
	// ---------------------------------------------------------------------------------------- //

	public void setListListener(@Nullable ListListener listener) {
		this.listener = listener;
		scheduleLoad();
	}

	public void setListener(@Nullable ListListener listener) {
		setListListener(listener);
	}

	@Nullable
	public ListListener getListListener() {
		return listener;
	}

	public void setItemLabelMap(@Nullable ItemLabelMap itemLabelMap) {
		this.itemLabelMap = itemLabelMap;
		changed();
	}

	@Nullable
	public ItemLabelMap getItemLabelMap() {
		return itemLabelMap;
	}

	public void setItemLabelMapper(@Nullable ItemToLabelMapper itemLabelMapper) {
		this.itemLabelMapper = itemLabelMapper;
		changed();
	}

	@Nullable
	public ItemToLabelMapper getItemLabelMapper() {
		return itemLabelMapper;
	}

	public void setConfiguration(@Nullable Configuration configuration) {
		if (configuration != null) {
			this.pageSize = configuration.pageSize;
		}
	}

	public void setRefreshEnabled(boolean refreshEnabled) {
		this.refreshEnabled = refreshEnabled;
		if (display != null) {
			display.setRefreshEnabled(refreshEnabled);
		}
	}

	public void setRefreshable(boolean refreshable) {
		setRefreshEnabled(refreshable);
	}

	public void setLoadMoreEnabled(boolean loadMoreEnabled) {
		this.loadMoreEnabled = loadMoreEnabled;
		changed();
	}

	/**
	 * While the flag is on, emptying the list does not ask the listener for a page: the owner
	 * refills the list itself.
	 */
	public void setResetOnDataChange(boolean resetOnDataChange) {
		this.resetOnDataChange = resetOnDataChange;
	}

	/**
	 * A collapsed list shows none of its rows.
	 */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		changed();
	}

	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * An inactive list asks its listener for nothing; a request pending when it stops is
	 * forgotten, so the list asks again when it is active again.
	 */
	public void setActive(boolean active) {
		this.active = active;
		if (!active) {
			loading = false;
			if (display != null) {
				display.setRefreshing(false);
			}
		}
		changed();
		scheduleLoad();
	}

	public void resume() {
		scheduleLoad();
	}

	// ---------------------------------------------------------------------------------------- //
	// State
	// ---------------------------------------------------------------------------------------- //

	public void setDescription(@Nullable ListDescription description) {
		this.description = description != null ? description : ListDescription.loaded;
		received();
	}

	public void setState(@Nullable ListDescription description) {
		setDescription(description);
	}

	@NonNull
	public ListDescription getDescription() {
		return description;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
		received();
	}

	public void setTotal(int total) {
		setTotalCount(total);
	}

	public void setCount(int count) {
		setTotalCount(count);
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setRemainingItems(int remainingItems) {
		setTotalCount(items.size() + remainingItems);
	}

	/**
	 * Shows the refresh indicator while the owner loads by itself.
	 */
	public void setLoading(boolean loading) {
		this.loading = loading;
		if (display != null) {
			display.setRefreshing(loading && !items.isEmpty());
		}
		changed();
	}

	public boolean isLoading() {
		return loading;
	}

	public void stopRefreshing() {
		loading = false;
		if (display != null) {
			display.setRefreshing(false);
		}
		changed();
	}

	// ---------------------------------------------------------------------------------------- //
	// Items
	// ---------------------------------------------------------------------------------------- //

	/**
	 * Puts the page at its offset: rows from the offset on are replaced, so a page at offset 0
	 * replaces the list and the next page is appended. Without a total, the list ends with this
	 * page.
	 */
	public void addItems(@NonNull List<?> page, int offset) {
		putPage(page, offset);
		if (totalCount < items.size()) {
			totalCount = items.size();
		}
		description = ListDescription.loaded;
		received();
	}

	public void addItems(@NonNull List<?> page, int offset, int total) {
		putPage(page, offset);
		totalCount = total;
		description = ListDescription.loaded;
		received();
	}

	public void addPage(@NonNull List<?> page, int offset, int total) {
		addItems(page, offset, total);
	}

	public void setItems(@NonNull List<?> page, int offset, int total) {
		addItems(page, offset, total);
	}

	/**
	 * Replaces the rows from the offset on with these, which end the list.
	 */
	public void replaceItems(@NonNull List<?> page, int offset) {
		putPage(page, offset);
		totalCount = items.size();
		description = ListDescription.loaded;
		received();
	}

	public void clearItems() {
		items.clear();
		totalCount = UNKNOWN_TOTAL;
		description = ListDescription.loaded;
		changed();
		if (listener != null) {
			listener.onItemsReset(this);
		}
		if (!resetOnDataChange) {
			scheduleLoad();
		}
	}

	public boolean removeItem(Object item) {
		boolean removed = items.remove(item);
		if (removed) {
			if (totalCount > 0) {
				totalCount--;
			}
			changed();
		}
		return removed;
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public int getItemCount() {
		return items.size();
	}

	public int getPosition(Object item) {
		return items.indexOf(item);
	}

	@NonNull
	public List<Object> getItems() {
		return new ArrayList<>(items);
	}

	public void notifyItemChanged(int position) {
		if (display != null) {
			display.onItemChanged(position);
		}
	}

	// ---------------------------------------------------------------------------------------- //
	// Requests
	// ---------------------------------------------------------------------------------------- //

	/**
	 * Asks the listener for the list again from its start (pull to refresh), keeping the rows
	 * shown until the answer replaces them.
	 */
	public void refresh() {
		if (listener == null || !active) {
			return;
		}
		loading = true;
		if (display != null) {
			display.setRefreshing(!items.isEmpty());
		}
		listener.onForceRefresh(this, Math.max(items.size(), pageSize));
	}

	public void reload() {
		refresh();
	}

	/**
	 * True while rows are still to come: the first page before anything was received, or the
	 * next one while the total is above the rows held.
	 */
	public boolean isExpectingItems() {
		if (!expanded || description != ListDescription.loaded) {
			return false;
		}
		if (totalCount == UNKNOWN_TOTAL) {
			return items.isEmpty();
		}
		return loadMoreEnabled && totalCount > items.size();
	}

	/**
	 * Called by the view when its loading row comes into sight.
	 */
	public void onLoadingRowShown() {
		if (display != null) {
			display.postTask(new Runnable() {
				@Override
				public void run() {
					requestNextPage();
				}
			});
		} else {
			requestNextPage();
		}
	}

	/**
	 * Asks the listener for the page the list is waiting for, at most one at a time.
	 */
	public void requestNextPage() {
		if (listener == null || loading || !active || !isExpectingItems()) {
			return;
		}
		loading = true;
		listener.onRefresh(this, items.size(), pageSize);
	}

	/**
	 * Called by the view on a pull to refresh.
	 */
	public void onPullToRefresh() {
		if (!refreshEnabled) {
			if (display != null) {
				display.setRefreshing(false);
			}
			return;
		}
		refresh();
	}

	/**
	 * Called by the view when a row is tapped.
	 */
	public void onItemClicked(Object item) {
		if (listener != null && item != null) {
			listener.onItemSelected(this, item);
		}
	}

	private void scheduleLoad() {
		if (display == null) {
			return;
		}
		display.postTask(new Runnable() {
			@Override
			public void run() {
				// The first page is asked for whether or not the list is shown yet.
				if (display != null && (display.isLoadingRowVisible() || totalCount == UNKNOWN_TOTAL)) {
					requestNextPage();
				}
			}
		});
	}

	private void putPage(@NonNull List<?> page, int offset) {
		if (offset < 0) {
			offset = 0;
		}
		if (offset < items.size()) {
			items.subList(offset, items.size()).clear();
		}
		items.addAll(page);
	}

	private void received() {
		loading = false;
		if (display != null) {
			display.setRefreshing(false);
		}
		changed();
	}

	private void changed() {
		if (display != null) {
			display.onContentChanged();
		}
	}
}
