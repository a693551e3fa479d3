package app.core.ui.adapter.holder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.calvavik.iosadapters.android.content.ContextContainer;

import app.core.ui.adapter.AdapterBase;

/**
 * A list row. A click handed to it (it is the rows' click listener where the subclass sets it)
 * tells the listener about the item the row was last bound to.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	@Nullable
	protected final AdapterBase.ItemClickListener listener;
	@Nullable
	private Object item;

	public BaseViewHolder(@NonNull View itemView, @Nullable AdapterBase.ItemClickListener listener) {
		super(itemView);
		this.listener = listener;
	}

	public abstract void bind(@Nullable AdapterBase adapter, @Nullable Object item);

	public void setItem(@Nullable Object item) {
		this.item = item;
	}

	@Nullable
	public Object getItem() {
		return item;
	}

	@Nullable
	public AdapterBase.ItemClickListener getListener() {
		return listener;
	}

	@NonNull
	public Context getContext() {
		return itemView.getContext();
	}

	@NonNull
	public ContextContainer getContextContainer() {
		return new ContextContainer(itemView.getContext());
	}

	@Override
	public void onClick(View v) {
		if (listener != null && item != null) {
			listener.onItemClick(item);
		}
	}
}
