/*
 * Merchant list view with an edit mode: the screen toggles edit mode, edit and delete controls,
 * and reports removed merchants.
 */
package com.calvavik.ui.screens.favorites;

import com.calvavik.api.v2.common.model.BaseMerchant;
import com.calvavik.ui.screens.merchantlist.MerchantListView;

import java.util.Set;

public interface FavoritesListView extends MerchantListView {
	
	void enterEditMode();
	void removeMerchants(Set<BaseMerchant> selectedMerchants);
	void setEditEnabled(boolean enabled);
	void exitEditMode();
	void setDeleteVisible(boolean visible);
}
