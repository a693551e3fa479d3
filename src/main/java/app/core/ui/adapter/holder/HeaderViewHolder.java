/*
 * Shows a section title in a list row: the text view is looked up once, and each bind writes the
 * item's key into it.
 */
package app.core.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvavik.ui.views.listview.ItemKey;
import com.ralnevel.R;

import app.core.ui.adapter.AdapterBase;

/**
 * A section header row: the text of its ItemKey.
 */
public class HeaderViewHolder extends BaseViewHolder {

	private final TextView titleView;

	public HeaderViewHolder(@NonNull View itemView, @Nullable AdapterBase.ItemClickListener listener) {
		super(itemView, listener);
		titleView = itemView.findViewById(R.id.headerTextView);
	}

	@Override
	public void bind(@Nullable AdapterBase adapter, @Nullable Object item) {
		// Any item that is not an ItemKey, null included, sets null text, which empties a reused
		// row instead of leaving its old title.
		titleView.setText(item instanceof ItemKey ? ((ItemKey) item).key : null);
	}
}
