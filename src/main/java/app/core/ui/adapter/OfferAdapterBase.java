package app.core.ui.adapter;

import androidx.annotation.NonNull;

/**
 * Base of the offer lists.
 */
public abstract class OfferAdapterBase extends AdapterBase {

	public OfferAdapterBase(@NonNull ItemClickListener listener) {
		super(listener);
	}
}
