package app.core.ui.adapter;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

/**
 * An adapter whose item rows are laid out through {@link #layoutResForViewType(int)}.
 */
public abstract class ItemListAdapter extends AdapterBase {

	/**
	 * The view types of this adapter: a search result is an item row.
	 */
	public static class ViewTypes extends AdapterBase.ViewTypes {

		public ViewTypes(boolean loadingRow) {
			super(loadingRow);
		}

		public static int itemType() {
			return AdapterBase.ViewTypes.itemType();
		}

		public static int getSearchResultType() {
			return AdapterBase.ViewTypes.itemType();
		}
	}

	@NonNull
	protected final ItemClickListener itemListener;
	/** Every how many rows an advert row would go; -1 for none. */
	protected final int adInterval;

	public ItemListAdapter(@NonNull ItemClickListener listener) {
		this(listener, -1);
	}

	public ItemListAdapter(@NonNull ItemClickListener listener, int adInterval) {
		super(listener);
		this.itemListener = listener;
		this.adInterval = adInterval;
	}

	@LayoutRes
	public int layoutResForViewType(int viewType) {
		return super.getLayoutRes(viewType);
	}

	@LayoutRes
	@Override
	public int getLayoutRes(int viewType) {
		return layoutResForViewType(viewType);
	}
}
