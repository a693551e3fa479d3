/*
 * Shows one text label per list row and reports taps on it. The holder registers itself as the
 * row's click listener, and bind turns the item into text through the label mapper of the
 * adapter's controller.
 */
package app.core.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvavik.ui.views.listview.ItemToLabelMapper;
import com.ralnevel.R;

import app.core.ui.adapter.AdapterBase;

/**
 * A row showing its item's label: from the list's ItemToLabelMapper when it has one, else the
 * item's text.
 */
public class TextViewHolder extends BaseViewHolder {

	private final TextView textView;

	public TextViewHolder(@NonNull View itemView, @Nullable AdapterBase.ItemClickListener listener) {
		super(itemView, listener);
		textView = itemView.findViewById(R.id.ui_row_text);
		// Taps reach BaseViewHolder.onClick, which reports the item stored through setItem only
		// when both that item and the listener are non-null.
		itemView.setOnClickListener(this);
	}

	@Override
	public void bind(@Nullable AdapterBase adapter, @Nullable Object item) {
		ItemToLabelMapper mapper = adapter != null && adapter.getController() != null
				? adapter.getController().getItemLabelMapper() : null;
		// Without an adapter, controller or mapper, String.valueOf shows a null item as the text
		// "null" and any other item as its toString.
		textView.setText(mapper != null ? mapper.getLabel(item) : String.valueOf(item));
	}
}
