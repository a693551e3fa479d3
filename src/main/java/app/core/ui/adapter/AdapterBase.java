package app.core.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnevel.R;

import app.core.ui.adapter.holder.BaseViewHolder;
import app.core.ui.adapter.holder.LoadingViewHolder;
import app.core.ui.adapter.holder.TextViewHolder;
import app.core.ui.mvp.list.ListViewController;
import com.calvavik.ui.views.listview.ListPlaceholder;
import com.calvavik.ui.views.listview.ListWeight;

/**
 * Base of the list adapters: the rows are the items of the list's controller, followed by a
 * loading row while the controller expects more. Subclasses choose a layout and a holder per view
 * type; the base draws a row of any other item as its label.
 */
public abstract class AdapterBase extends RecyclerView.Adapter<BaseViewHolder> {

	/**
	 * Told when a row is tapped, with the row's item.
	 */
	public interface ItemClickListener {
		void onItemClick(Object item);
	}

	/**
	 * The view types of the base rows.
	 */
	public static class ViewTypes {
		private static final int ITEM = 0;
		private static final int LOADING = -1;

		private final boolean loadingRow;

		public ViewTypes(boolean loadingRow) {
			this.loadingRow = loadingRow;
		}

		public static int itemType() {
			return ITEM;
		}

		public static int loadingType() {
			return LOADING;
		}

		public boolean hasLoadingRow() {
			return loadingRow;
		}
	}

	/**
	 * Item rows and the loading row.
	 */
	public static ViewTypes defaultTypes() {
		return new ViewTypes(true);
	}

	/** The view type of a ListWeight or ListPlaceholder item: an empty row, a weight's share of the list's height. */
	private static final int WEIGHT = -2;

	@NonNull
	protected final ItemClickListener listener;
	@NonNull
	private ViewTypes viewTypes = defaultTypes();
	@Nullable
	private ListViewController controller;

	public AdapterBase(@NonNull ItemClickListener listener) {
		this.listener = listener;
	}

	@NonNull
	public ItemClickListener getListener() {
		return listener;
	}

	public void setViewTypes(@NonNull ViewTypes viewTypes) {
		this.viewTypes = viewTypes;
		notifyDataSetChanged();
	}

	public void setController(@Nullable ListViewController controller) {
		this.controller = controller;
		notifyDataSetChanged();
	}

	@Nullable
	public ListViewController getController() {
		return controller;
	}

	private int getRowCount() {
		return controller == null || !controller.isExpanded() ? 0 : controller.getItemCount();
	}

	public boolean hasLoadingRow() {
		return viewTypes.hasLoadingRow() && controller != null && controller.isExpectingItems();
	}

	@Nullable
	public Object getItem(int position) {
		return position < getRowCount() ? controller.getItem(position) : null;
	}

	@Override
	public int getItemCount() {
		return getRowCount() + (hasLoadingRow() ? 1 : 0);
	}

	@Override
	public int getItemViewType(int position) {
		if (position < getRowCount()) {
			Object item = getItem(position);
			return item instanceof ListWeight || item instanceof ListPlaceholder ? WEIGHT : ViewTypes.itemType();
		}
		return ViewTypes.loadingType();
	}

	@LayoutRes
	public int getLayoutRes(int viewType) {
		if (viewType == ViewTypes.loadingType()) {
			return R.layout.ui_row_loading;
		}
		return R.layout.ui_row_text;
	}

	@NonNull
	public BaseViewHolder createViewHolder(@NonNull View itemView, int viewType) {
		if (viewType == ViewTypes.loadingType()) {
			return new LoadingViewHolder(itemView);
		}
		return new TextViewHolder(itemView, listener);
	}

	@NonNull
	@Override
	public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		if (viewType == WEIGHT) {
			return new WeightViewHolder(new View(parent.getContext()), parent);
		}
		View itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutRes(viewType), parent, false);
		return createViewHolder(itemView, viewType);
	}

	@Override
	public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
		if (holder instanceof LoadingViewHolder) {
			if (controller != null) {
				controller.onLoadingRowShown();
			}
			return;
		}
		Object item = getItem(position);
		holder.setItem(item);
		holder.bind(this, item);
	}

	private static class WeightViewHolder extends BaseViewHolder {
		private final View list;

		WeightViewHolder(@NonNull View itemView, @NonNull View list) {
			super(itemView, null);
			this.list = list;
		}

		@Override
		public void bind(@Nullable AdapterBase adapter, @Nullable Object item) {
			itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					item instanceof ListWeight ? (int) (((ListWeight) item).weight * list.getHeight()) : 0));
		}
	}
}
