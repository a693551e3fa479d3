/*
 * Abstract screen listing pinned merchants, with an edit mode for removing them. Refreshes call
 * loadPinnedObjects, which asks the pinned-objects manager for data with this screen as listener.
 * onResult accepts only bundles for the subclass's proxy method and, on success, rebuilds the rows
 * from the pinned models and keeps them in items. In edit mode a tapped merchant leaves the list
 * and joins selectedMerchants; deleteSelected commits through persistRemovals and the view, while
 * cancelEditing puts items back. Each step ends in updateControls, which derives the edit and
 * delete controls from the loading and editing flags and the row count.
 */
package com.calvavik.ui.screens.favorites;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvavik.api.v2.common.model.BaseMerchant;
import com.calvavik.api.v2.common.model.PinnedObject;
import com.calvavik.api.v2.common.pinned_object.PinnedObjectsManager;
import com.calvavik.api.v2.common.user.LogoutListener;
import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnType;
import com.calvavik.api.v2.main.proxy.IProxyMethodType;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.main.proxy.ProxyBundleWrapper;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.screens.merchantlist.MerchantListScreen;
import com.calvavik.ui.screens.merchantlist.MerchantListView;
import com.calvavik.ui.views.listview.ItemLabelMap;
import com.calvavik.ui.views.listview.ResponseHandler;
import com.calvavik.utils_common.IListener;

import app.core.tracking.events.Analytics;
import app.core.ui.action.ActionCellManager;
import app.core.ui.screen.Screen;
import app.core.ui.mvp.list.ListViewController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class FavoritesListScreen extends MerchantListScreen implements IListener<ProxyBundleWrapper> {

	/**
	 * Panel that also carries the action-cell manager for merchant rows, whose edit mode is
	 * switched together with the view's.
	 */
	public static class FavoritesListPanel extends Screen.Panel {

		@NonNull
		public final ActionCellManager<BaseMerchant> merchants;
		
		public FavoritesListPanel(@NonNull ContextContainer context, @NonNull LogoutListener logoutListener,
				ListViewController listViewController, ItemLabelMap emptyStateLabels,
				@NonNull ActionCellManager<BaseMerchant> merchantsActionCellManager) {
			
			super(context, logoutListener, listViewController, emptyStateLabels);
			
			this.merchants = merchantsActionCellManager;
		}
	}

	/**
	 * Last committed list contents: replaced on each successful load, rebuilt from the controller
	 * on delete, and copied back into the controller when editing is cancelled with pending
	 * removals.
	 */
	protected List<Object> items = new ArrayList<>();

	/**
	 * loading is true from loadPinnedObjects until a matching result arrives.
	 */
	private boolean editing, loading;
	/**
	 * Merchants tapped in edit mode: already gone from the rows but not yet persisted.
	 */
	protected Set<BaseMerchant> selectedMerchants = new HashSet<>();

	public FavoritesListScreen(@NonNull final MerchantListView view,
							   @NonNull FavoritesListPanel panel) {
		
		super(view, panel);
	}

	@NonNull
	private FavoritesListView getView() {
		// The view given to the constructor must implement FavoritesListView, or this cast throws
		// ClassCastException.
		return (FavoritesListView) getListView();
	}

	public void cancelEditing() {

		this.editing = false;

		this.updateControls();

		// Re-enable the data changed reset now that we leave edit mode
		getListController().setResetOnDataChange(true);

		this.getView().exitEditMode();
		this.getPanel().merchants.setEditMode(false);

		// However, if we cancelled editing while there were still pending deletions, reload
		if (this.selectedMerchants.size() > 0) {
			getListController().clearItems();
			getListController().addItems(this.items, 0);
			this.selectedMerchants.clear();
		}

		// Recomputed after the restore: if every row had been tapped away, the count was zero and
		// editing would stay disabled.
		this.updateControls();
	}

	public void startEditing() {

		this.editing = true;

		// Disable data changed reset while we're in edit mode
		getListController().setResetOnDataChange(false);

		this.getView().enterEditMode();
		this.getPanel().merchants.setEditMode(true);
		this.updateControls();

		Analytics.tracker.trackEvent("favorite-merchant", "modify");

	}

	/**
	 * Called by deleteSelected while selectedMerchants still holds the removed merchants and items
	 * holds the survivors.
	 */
	protected abstract void persistRemovals();

	protected abstract List<PinnedObject> getPinnedObjects();

	protected abstract PinnedObjectsManager getPinnedObjectsManager();

	protected abstract IProxyMethodType getProxyMethod();

	protected void loadPinnedObjects(final ProxyBundleInput.ProxySourcesOption sourcesOption, final int first, final int last) {

		loading = true;
		this.updateControls();

		// The answer arrives through onResult, since this screen is passed as the listener.
		this.getPinnedObjectsManager().retrievePinnedObjects(this, sourcesOption, this.getContextContainer());
	}

	@Override 
	public void onRefresh(ListViewController lvc, int offset, int count) {
		
		// A normal refresh reads the cache first, then the network.
		this.loadPinnedObjects(ProxyBundleInput.ProxySourcesOption.GET_FROM_CACHE_THEN_NETWORK, 0, 0);
	}

	public boolean isLoading(){
		return this.loading;
	}

	@Override
	public void onResult(@Nullable ProxyBundleWrapper proxyBundleWrapper) {
		
		if(proxyBundleWrapper == null) {
			return;
		}

		// Results for other proxy methods are ignored, so only this screen's request clears
		// loading.
		if(proxyBundleWrapper.input.getProxyMethod() != this.getProxyMethod()) {
			return;
		}

		// Cleared before dispatch, so it resets on error as well as on success.
		this.loading = false;

		this.dispatchProxyOutput(proxyBundleWrapper.output, new ResponseHandler() {
			@Override
			public boolean handleSuccess() {

				final List<PinnedObject> pinnedObjects = FavoritesListScreen.this.getPinnedObjects();
				if(pinnedObjects.isEmpty()) {
					FavoritesListScreen.this.items.clear();
					FavoritesListScreen.this.getListController().clearItems();
					FavoritesListScreen.this.getListController().setState(FavoritesListScreen.this.getEmptyState());
					FavoritesListScreen.this.getListController().setTotalCount(0);
					return true;
				}

				final List<Object> merchantItems = new ArrayList<>(pinnedObjects.size());

				for(final PinnedObject pinnedObject : pinnedObjects) {

					// Objects without a model are skipped; for example, three pinned objects with
					// one null model give two rows.
					@Nullable final BaseMerchant pM = (BaseMerchant) pinnedObject.getPinnedModel();
					if(pM == null) {
						continue;
					}

					merchantItems.add(pM);
				}

				FavoritesListScreen.this.getListController().clearItems();
				FavoritesListScreen.this.getListController().addItems(merchantItems, 0);
				// The new list becomes the snapshot that cancelEditing restores from.
				FavoritesListScreen.this.items = merchantItems;

				FavoritesListScreen.this.onListUpdated();
				return true;
			}

			@Override
			public boolean handleError(final int errorCode) {
				return false;
			}
		});

		this.updateControls();
	}

	@NonNull
	protected FavoritesListPanel getPanel() {
		// The constructor accepts only a FavoritesListPanel, so this cast holds.
		return (FavoritesListPanel)this.panel;
	}

	public void updateControls(){
		// Edit is offered only when idle, not editing, and at least one row is shown.
		this.getView().setEditEnabled(!this.loading && !this.editing && getListController().getItemCount() > 0);
		this.getView().setDeleteVisible(this.editing);
	}

	public void deleteSelected(){

		this.editing = false;
		getListController().setResetOnDataChange(true);
		this.getView().exitEditMode();
		this.getPanel().merchants.setEditMode(false);

		if(this.selectedMerchants.size() > 0){

			// Keep the remaining items in memory
			this.items.clear();
			// The controller already lacks the tapped rows, so its items are the survivors.
			this.items.addAll(getListController().getItems());

			// Persist the removed merchants
			this.persistRemovals();
			this.getView().removeMerchants(this.selectedMerchants);
			// Cleared only after persistRemovals and removeMerchants have both seen the set.
			this.selectedMerchants.clear();

			if(this.items.size() <= 0){
				this.getListController().setState(this.getEmptyState());
				this.getListController().setTotalCount(0);
			}
		}

		this.updateControls();
	}

	@Override
	public void onItemSelected(final ListViewController lvc, Object selectedItem) {
		// In edit mode a merchant tap removes its row at once instead of opening the merchant.
		if(editing && selectedItem instanceof BaseMerchant){
			selectedMerchants.add((BaseMerchant)selectedItem);
			getListController().removeItem(selectedItem);
			return;
		}

		super.onItemSelected(lvc, selectedItem);
	}

	@Override
	public void onForceRefresh(ListViewController lvc, int count) {
		
		// A forced refresh goes to the network first and then clears the cache.
		this.loadPinnedObjects(ProxyBundleInput.ProxySourcesOption.GET_FROM_NETWORK_THEN_CLEAR_CACHE, 0, 0);
	}

	@Override
	protected void onResumed() {

		super.onResumed();

		this.updateControls();

		// The refresh indicator keeps running while a load is pending.
		if(!this.loading) {
			this.getListController().stopRefreshing();
		}
	}

	/**
	 * These return null because this screen fills its list in onResult, not through the paged
	 * handling in MerchantListScreen that reads them.
	 */
	@Override
	protected RMNMethodReturnType getListResultType() {
		return null;
	}

	@Override
	protected RMNMethodParam getFirstIndexParam() {
		return null;
	}

	@Override
	protected RMNMethodReturnType getTotalCountResultType() {
		return null;
	}

}
