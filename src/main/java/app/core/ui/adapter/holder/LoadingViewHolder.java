package app.core.ui.adapter.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.ui.adapter.AdapterBase;

/**
 * The row shown at the end of a list while more rows are to come.
 */
public class LoadingViewHolder extends BaseViewHolder {

	public LoadingViewHolder(@NonNull View itemView) {
		super(itemView, null);
	}

	@Override
	public void bind(@Nullable AdapterBase adapter, @Nullable Object item) {
	}
}
