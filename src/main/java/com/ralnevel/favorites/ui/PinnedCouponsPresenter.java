/*
 * Drives a list screen of the user's pinned coupons. It loads them through MRPinnedObjectsManager,
 * fills the ListViewController, and offers an edit mode in which tapped coupons disappear from the
 * list and are then either removed on the server or restored. The list controller calls in through
 * ListListener for refreshes and taps. The manager reports back through onResult, which reacts
 * only to GET_LIST results and passes the output to ProxyResponseHelper with a handler that
 * rebuilds the list. The loading and editMode flags, together with the item count, decide the
 * view's edit controls through updateViewState.
 */
package com.ralnevel.favorites.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.common.model.PinnedObject;
import com.calvavik.api.v2.common.user.LogoutListener;
import com.calvavik.api.v2.main.proxy.IProxyMethodType;
import com.calvavik.api.v2.main.proxy.ProxyActionsPool;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.api.v2.main.proxy.ProxyBundleWrapper;
import com.calvavik.api.v2.ralnevel.proxy.methods.ProxyMethodsPinnedObject;
import com.calvavik.api.v2.ralnevel.user.MRPinnedObjectsManager;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.views.listview.ItemLabelMap;
import com.calvavik.ui.views.listview.ListListener;
import com.calvavik.ui.views.listview.ResponseHandler;
import com.calvavik.utils_common.IListener;

import analytics.tracking.params.ParamHelper;
import analytics.tracking.params.ParamKeys;
import app.events.CouponViewsEvent;
import app.events.Event;
import app.core.ui.action.ActionCellManager;
import app.core.ui.mvp.BasePresenter;
import app.core.ui.mvp.BaseView;
import app.core.ui.mvp.list.ListDescription;
import app.core.ui.mvp.list.ListViewController;
import com.ralnevel.errors.ProxyResponseHelper;

import java.util.ArrayList;
import java.util.List;

public class PinnedCouponsPresenter extends BasePresenter implements ListListener, IListener<ProxyBundleWrapper> {


    private ActionCellManager<BaseCoupon> cellManager;
    private ListViewController listAdapter;
    /**
     * Snapshot of the list as last loaded or committed. cancelEditing restores it, because taps in
     * edit mode change only the adapter and not this list.
     */
    private List<Object> items;
    private String screenName;

    private boolean loading;
    private boolean editMode;

    /**
     * Every request this presenter starts goes into this pool, so stopLoading can cancel all of
     * them at once.
     */
    private ProxyActionsPool actionsPool = new ProxyActionsPool();

    /**
     * Coupons tapped in edit mode: already gone from the adapter but not yet removed on the
     * server. Both commitRemovals and cancelEditing empty it.
     */
    private List<BaseCoupon> selectedCoupons = new ArrayList<>();

    public void releaseResources() {
    }

    /**
     * listAdapter, labelMap, cellManager and screenName must be non-null, or
     * IllegalArgumentException is thrown. The presenter also registers itself as the controller's
     * list listener.
     */
    public PinnedCouponsPresenter(ContextContainer cc, BaseView view, ListViewController listAdapter,
                                  ItemLabelMap labelMap, ActionCellManager<BaseCoupon> cellManager, String screenName, LogoutListener logoutListener) {
        super(view, new BasePresenter.Dependencies(cc, logoutListener));
        this.items = new ArrayList<Object>();

        if (listAdapter == null) {
            throw new IllegalArgumentException();
        }
        if (labelMap == null) {
            throw new IllegalArgumentException();
        }

        if (cellManager == null) {
            throw new IllegalArgumentException();
        }

        if (screenName == null) {
            throw new IllegalArgumentException();
        }

        this.listAdapter = listAdapter;
        this.listAdapter.setListListener(this);
        this.listAdapter.setItemLabelMap(labelMap);

        this.cellManager = cellManager;
        this.screenName = screenName;
    }

    /**
     * Sends one CouponViewsEvent carrying the tracking ids of every row currently in the adapter,
     * tagged with the screen name. The cast assumes each row is a BaseCoupon, which holds for the
     * lists this class adds. An empty list sends nothing.
     */
    private void trackDisplayedCoupons() {
        List<String> couponIds = new ArrayList<String>();
        for (int i = 0; i < listAdapter.getItemCount(); ++i) {
            BaseCoupon coupon = (BaseCoupon) listAdapter.getItem(i);
            couponIds.add(coupon.getTrackingCouponId());
        }

        if (!couponIds.isEmpty()) {
            ParamHelper helper = new ParamHelper(getContextContainer());
            helper.setParam(ParamKeys.SCREEN_NAME, screenName);
            helper.send(new CouponViewsEvent(couponIds));
        }
    }

    /**
     * Relies on selectedCoupons still holding the removals, so commitRemovals calls it before
     * clearing that list.
     */
    private void trackBookmarkRemoval() {
        List<String> removedCouponIds = new ArrayList<>(selectedCoupons.size());
        for (BaseCoupon coupon : selectedCoupons) {
            removedCouponIds.add(coupon.getTrackingCouponId());
        }
        ParamHelper helper = new ParamHelper(getContextContainer());
        helper.setParam(ParamKeys.SCREEN_NAME, screenName);
        helper.send(new Event("bookmark_unsave", removedCouponIds, null));
    }

    @NonNull
    private PinnedCouponsView getCouponView() {
        return (PinnedCouponsView) this.view;
    }

    /**
     * Sets loading before the request so updateViewState disables editing while the fetch runs.
     * The result comes back to onResult because this presenter is passed as the listener.
     */
    private void loadCoupons(ProxyBundleInput.ProxySourcesOption sourcesOption, int from, int to) {
        loading = true;
        updateViewState();
        final MRPinnedObjectsManager manager = MRPinnedObjectsManager.getInstance(getContextContainer());
        manager.retrievePinnedObjects(this, sourcesOption, actionsPool);
    }

    public void updateViewState() {
        // Editing can start only when no load is running, edit mode is off and the list has at
        // least one row. For example, loading false, editMode false and 3 rows gives enabled.
        this.getCouponView().setEditEnabled(!loading && !editMode && this.listAdapter.getItemCount() > 0);
        this.getCouponView().setEditMode(editMode);
    }

    /**
     * Leaves edit mode and, if anything was tapped, takes a new snapshot of the adapter's
     * remaining rows before sending one removal request for all selected coupons. That request's
     * result reaches onResult but is ignored there, since it is not GET_LIST.
     */
    public void commitRemovals() {
        editMode = false;
        this.listAdapter.setRefreshEnabled(true);
        this.cellManager.setEditMode(false);
        if (selectedCoupons.size() > 0) {
            this.items.clear();
            this.items.addAll(this.listAdapter.getItems());
            final MRPinnedObjectsManager manager = MRPinnedObjectsManager.getInstance(getContextContainer());
            manager.removeOffersSave(selectedCoupons, this, actionsPool);
            trackBookmarkRemoval();
            selectedCoupons.clear();
            // Every coupon was removed, so the empty description and a zero count are shown
            // without waiting for the server.
            if (this.items.size() <= 0) {
                this.listAdapter.setDescription(ListDescription.empty);
                this.listAdapter.setTotalCount(0);
            }
        }
        updateViewState();
    }

    @Override
    public void onRefresh(ListViewController listViewController, final int start, final int offset) {
        // A normal refresh serves cached data first and then the network.
        loadCoupons(ProxyBundleInput.ProxySourcesOption.GET_FROM_CACHE_THEN_NETWORK, start, offset);
    }

    /**
     * Puts the rows back only if some were tapped. Restoring from items brings back the coupons
     * removed during this edit session.
     */
    public void cancelEditing() {
        editMode = false;
        this.listAdapter.setRefreshEnabled(true);
        this.cellManager.setEditMode(false);
        if (selectedCoupons.size() > 0) {
            this.listAdapter.clearItems();
            this.listAdapter.addItems(items, 0);
            selectedCoupons.clear();
        }
        updateViewState();
    }

    public void startEditing() {
        editMode = true;
        // Refresh stays off for the whole edit session and is turned back on by commitRemovals or
        // cancelEditing.
        this.listAdapter.setRefreshEnabled(false);
        this.cellManager.setEditMode(true);
        updateViewState();
    }

    @Override
    public void onItemSelected(ListViewController listViewController, Object o) {

        if (!(o instanceof BaseCoupon)) {
            return;
        }
        BaseCoupon coupon = (BaseCoupon) o;
        // In edit mode a tap marks the coupon for removal and hides it at once. Nothing is sent
        // until commitRemovals.
        if (editMode) {
            selectedCoupons.add(coupon);
            this.listAdapter.removeItem(coupon);
            return;
        }
        getCouponView().openCoupon(coupon);
    }

    @Override
    public void onForceRefresh(ListViewController listViewController, final int offset) {
        // A forced refresh always starts from the first row and goes to the network before
        // clearing the cache.
        loadCoupons(ProxyBundleInput.ProxySourcesOption.GET_FROM_NETWORK_THEN_CLEAR_CACHE, 0, offset);
    }

    @Override
    public void onItemsReset(ListViewController listViewController) {
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void onResult(@Nullable ProxyBundleWrapper bundle) {

        if (bundle == null) {
            return;
        }
        final ProxyBundleInput input = bundle.input;
        final ProxyBundleOutput out = bundle.output;

        final IProxyMethodType methodType = input.getProxyMethod();

        // Removal results from commitRemovals also arrive here and are dropped, and they do not
        // reset the loading flag.
        if (methodType != ProxyMethodsPinnedObject.GET_LIST) {
            return;
        }
        loading = false;
        // handleSuccess reads the manager's current pinned list rather than the response body.
        // Pinned objects without a coupon are skipped, so 5 pinned objects with 1 lacking a coupon
        // give 4 rows. handleError always returns false, so every error code except 222 shows the
        // generic error description.
        final ResponseHandler handler = new ResponseHandler() {
            @Override
            public boolean handleSuccess() {
                final MRPinnedObjectsManager manager = MRPinnedObjectsManager.getInstance(getContextContainer());
                List<PinnedObject> coupons = manager.getOffersSaves();
                // With no pinned objects, the snapshot, the rows and the count are all cleared and
                // the empty description is shown.
                if (coupons.isEmpty()) {
                    items.clear();
                    listAdapter.clearItems();
                    listAdapter.setDescription(ListDescription.empty);
                    listAdapter.setTotalCount(0);
                    return true;
                }

                List<Object> couponContainers = new ArrayList<Object>(coupons.size());

                for (PinnedObject pinnedObject : coupons) {
                    BaseCoupon coupon = pinnedObject.getPinnedCoupon();
                    if (coupon == null) {
                        continue;
                    }
                    couponContainers.add(coupon);
                }
                listAdapter.clearItems();
                listAdapter.addItems(couponContainers, 0);
                items = couponContainers;
                trackDisplayedCoupons();
                return true;
            }

            @Override
            public boolean handleError(int errorCode) {
                return false;
            }
        };

        ProxyResponseHelper.applyOutputStatus(this.listAdapter, out, handler);
        // Runs after the status is applied, so the edit control reflects loading being false and
        // the new row count.
        updateViewState();
    }

    public void showProgress() {
        this.listAdapter.setLoading(true);

    }

    /**
     * Cancels every pending request in the pool, including a removal sent by commitRemovals.
     */
    public void stopLoading() {
        this.listAdapter.setLoading(false);
        actionsPool.cancelAndRemoveAllActions();

    }

    public void refreshOnResume() {
        updateViewState();
        // Skips reloading while a fetch is still in flight, so resuming the screen does not start
        // a second request.
        if (!loading) {
            this.listAdapter.reload();
        }
    }
}
