/*
 * Shows a RecyclerView inside a SwipeRefreshLayout, with a message view laid over it that replaces
 * the rows when the list is empty or failed. The view creates its CollapsibleListViewController
 * and registers itself as that controller's Display. The controller then calls back into
 * onContentChanged, onItemChanged, setRefreshing and isLoadingRowVisible. Pull-to-refresh and row
 * clicks go the other way, into the controller. setAdapter links the adapter to the same
 * controller and redraws at once.
 */
package com.calvavik.ui.views.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.wrappers.DrawableWrapper;
import com.ralnevel.R;

import app.core.ui.adapter.AdapterBase;
import app.core.ui.mvp.list.ListDescription;
import app.core.ui.mvp.list.ListViewController;
import app.core.ui.screen.list.CollapsibleListViewController;

/**
 * A list on a RecyclerView inside a SwipeRefreshLayout, driven by its controller: the rows of its
 * adapter, a loading row while more rows are to come, and in place of an empty list a message with
 * a picture for the controller's state (its text from the controller's ItemLabelMap).
 * It is the click listener of its adapter's rows.
 */
public class BaseListView extends FrameLayout implements AdapterBase.ItemClickListener, ListViewController.Display {

	/**
	 * One object serves both the ListViewController and the CollapsibleListViewController getters.
	 */
	private final CollapsibleListViewController controller = new CollapsibleListViewController();
	private final SwipeRefreshLayout refreshLayout;
	private final RecyclerView recyclerView;
	private final View messageView;
	private final TextView messageText;
	private final ImageView messageImage;
	@Nullable
	private AdapterBase adapter;

	public BaseListView(@NonNull Context context) {
		this(context, null);
	}

	public BaseListView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		refreshLayout = new SwipeRefreshLayout(context);
		recyclerView = new RecyclerView(context);
		recyclerView.setId(R.id.ui_list_recycler);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		refreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Inflated without attaching so that it can be added as the last child, which draws it on
		// top of the rows.
		messageView = LayoutInflater.from(context).inflate(R.layout.listview_error_message, this, false);
		messageText = messageView.findViewById(R.id.listview_message);
		messageImage = messageView.findViewById(R.id.listview_message_image);
		messageView.setVisibility(GONE);
		addView(messageView);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				controller.onPullToRefresh();
			}
		});
		// Comes last so that any callback from the controller finds every view already built.
		controller.setDisplay(this);
	}

	public void setAdapter(@Nullable AdapterBase adapter) {
		this.adapter = adapter;
		if (adapter != null) {
			// The adapter gets the controller before the RecyclerView sees it, so the adapter's
			// first bind can already use it.
			adapter.setController(controller);
		}
		recyclerView.setAdapter(adapter);
		onContentChanged();
	}

	@Nullable
	public AdapterBase getAdapter() {
		return adapter;
	}

	@NonNull
	public ListViewController getBaseListViewController() {
		return controller;
	}

	@NonNull
	public CollapsibleListViewController getCollapsibleListViewController() {
		return controller;
	}

	@NonNull
	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	public void setOnScrollListener(@Nullable RecyclerView.OnScrollListener listener) {
		// Removes every scroll listener, including ones added elsewhere, so at most the given one
		// remains.
		recyclerView.clearOnScrollListeners();
		if (listener != null) {
			recyclerView.addOnScrollListener(listener);
		}
	}

	/**
	 * The message shown in place of the rows, or null while the rows are shown.
	 */
	@Nullable
	public CharSequence getMessage() {
		return messageView.getVisibility() == VISIBLE ? messageText.getText() : null;
	}

	@Override
	public void onItemClick(Object item) {
		controller.onItemClicked(item);
	}

	// ListViewController.Display

	@Override
	public void onContentChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		ListDescription description = controller.getDescription();
		// A message needs no rows and an expanded list. A loaded list qualifies only when its
		// total is zero too: with a total of 5 and no rows nothing shows, and a collapsed list
		// never shows one.
		boolean showMessage = controller.getItemCount() == 0 && controller.isExpanded()
				&& (description != ListDescription.loaded || controller.getTotalCount() == 0);
		if (!showMessage) {
			messageView.setVisibility(GONE);
			return;
		}
		if (description == ListDescription.loaded) {
			// A loaded list that reached this point is empty, so it takes the empty text and icon.
			description = ListDescription.empty;
		}
		// Any state other than empty, for example an error, falls back to the error text.
		int defaultText = description == ListDescription.empty ? R.string.ui_list_empty : R.string.ui_list_error;
		ItemLabelMap labels = controller.getItemLabelMap();
		String fallback = getResources().getString(defaultText);
		messageText.setText(labels != null ? labels.getLabel(description, fallback) : fallback);
		DrawableWrapper icon = description.getIcon();
		// Without an icon the picture is hidden instead of left blank.
		Drawable picture = icon != null ? icon.create(new ContextContainer(getContext())) : null;
		messageImage.setImageDrawable(picture);
		messageImage.setVisibility(picture != null ? VISIBLE : GONE);
		messageView.setVisibility(VISIBLE);
	}

	@Override
	public void onItemChanged(int position) {
		if (adapter != null) {
			adapter.notifyItemChanged(position);
		}
	}

	@Override
	public void postTask(@NonNull Runnable runnable) {
		post(runnable);
	}

	@Override
	public void setRefreshing(boolean refreshing) {
		refreshLayout.setRefreshing(refreshing);
	}

	@Override
	public void setRefreshEnabled(boolean enabled) {
		refreshLayout.setEnabled(enabled);
	}

	@Override
	public boolean isLoadingRowVisible() {
		if (adapter == null || !adapter.hasLoadingRow()) {
			return false;
		}
		// The loading row is the adapter's last position: with 21 items, last is 20.
		int last = adapter.getItemCount() - 1;
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if (layoutManager instanceof LinearLayoutManager) {
			return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= last;
		}
		if (layoutManager instanceof StaggeredGridLayoutManager) {
			// In a staggered grid, a single span reaching the last position is enough.
			for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
				if (position >= last) {
					return true;
				}
			}
		}
		// Layout managers of any other kind are never reported as showing the loading row.
		return false;
	}
}
