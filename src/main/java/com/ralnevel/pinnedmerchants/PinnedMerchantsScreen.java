/*
 * Favorites list screen for pinned merchants. It loads the list through the pinned-object GET_LIST
 * proxy method and reads stored merchants from the MRPinnedObjectsManager singleton for the
 * screen's context. It persists removals of selectedMerchants through that same manager and passes
 * proxy output to ProxyResponseHelper for the list controller.
 */
package com.ralnevel.pinnedmerchants;

import androidx.annotation.NonNull;

import com.ralnevel.errors.ProxyResponseHelper;
import com.calvavik.api.v2.common.model.PinnedObject;
import com.calvavik.api.v2.main.proxy.IProxyMethodType;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.api.v2.ralnevel.proxy.methods.ProxyMethodsPinnedObject;
import com.calvavik.api.v2.ralnevel.user.MRPinnedObjectsManager;
import com.calvavik.ui.screens.favorites.FavoritesListScreen;
import com.calvavik.ui.screens.favorites.FavoritesListView;
import com.calvavik.ui.views.listview.ResponseHandler;

import java.util.List;

import app.core.ui.mvp.list.ListDescription;

public class PinnedMerchantsScreen extends FavoritesListScreen {

	public PinnedMerchantsScreen(@NonNull FavoritesListView view, @NonNull FavoritesListScreen.FavoritesListPanel panel) {
		super(view, panel);
	}

	@Override
	protected IProxyMethodType getProxyMethod() {
		return ProxyMethodsPinnedObject.GET_LIST;
	}

	@Override
	protected ListDescription getEmptyState() {
		// An empty list description is shown when there are no pinned merchants.
		return ListDescription.empty;
	}

	@Override
	protected void persistRemovals() {
		// This screen is passed as the callback together with its request tag, so the response is
		// tied to this screen.
		getPinnedObjectsManager().removeMerchantsSave(selectedMerchants, this, this.getRequestTag());
	}

	@Override
	protected void dispatchProxyOutput(ProxyBundleOutput output, ResponseHandler responseHandler) {
		ProxyResponseHelper.applyOutputStatus(getListController(), output, responseHandler);
	}

	@Override
	protected List<PinnedObject> getPinnedObjects() {
		return getPinnedObjectsManager().getMerchantsSave();
	}

	@Override
	protected MRPinnedObjectsManager getPinnedObjectsManager() {
		// Looked up on every call instead of being kept in a field.
		return MRPinnedObjectsManager.getInstance(getContext());
	}
}
