/*
 * Supplies the three legal menu labels, in the order terms, privacy, legal, as single-TextView
 * rows; LegalFragment relies on this order when it maps row positions.
 */
package com.ralnevel.ui.screens.legal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralnevel.R;

public class LegalMenuAdapter extends ArrayAdapter<String> {

    public LegalMenuAdapter(Context context) {
        super(context, R.layout.row_legal_layout, new String[] {
                context.getString(R.string.submenu_terms),
                context.getString(R.string.submenu_privacy),
                context.getString(R.string.submenu_legal)
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any position outside 0..2 throws instead of being drawn.
        if (position < 0 || position >= getCount()) {
            throw new ArrayIndexOutOfBoundsException();
        }

        // Recycled rows are reused and only inflated when none is passed in.
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            convertView = layoutInflater.inflate(R.layout.row_legal_layout, parent, false);
        }

        // The root of row_legal_layout must be a TextView for this cast to work.
        TextView row = (TextView) convertView;

        String rowName = getItem(position);
        row.setText(rowName);

        return convertView;
    }
}
