/*
 * Loads one event's details through the GET_DETAILS proxy method and fills a list controller with
 * the event's valid offers, topped by a spacer the height of the event banner. loadDetails cancels
 * any pending request and starts a new one; list refresh and forced refresh call it with different
 * source options. Results go through ProxyResponseHelper with a ResponseHandler whose success
 * branch shows either expiry or details, records whether the event has a URL for the menu, tracks
 * offer views and rebuilds the list. Taps on items open the coupon, and enable/disableRefresh
 * toggle refreshing on the list.
 */
package com.ralnevel.ui.screens.event;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ralnevel.errors.ProxyResponseHelper;
import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.main.proxy.IProxyListener;
import com.calvavik.api.v2.main.proxy.ProxyActionsPool;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput.ProxyNetworkOption;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput.ProxySourcesOption;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.api.v2.ralnevel.model.MRAppEvent;
import com.calvavik.api.v2.ralnevel.proxy.methods.ProxyMethodsMRAppEvent;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.views.listview.ItemLabelMap;
import com.calvavik.ui.views.listview.ListListener;
import com.calvavik.ui.views.listview.ListWeight;
import com.calvavik.ui.views.listview.ResponseHandler;

import analytics.tracking.params.ParamHelper;
import analytics.tracking.params.ParamKeys;
import app.events.CouponViewsEvent;
import app.core.ui.mvp.BasePresenter;
import app.core.ui.mvp.BaseView;
import app.core.ui.mvp.list.ListDescription;
import app.core.ui.mvp.list.ListViewController;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * PRESENTER of the detail of an event
 */
public class EventDetailPresenter extends BasePresenter implements ListListener, IProxyListener {
    /**
     * Keeps at most one details request pending, since loadDetails and disableRefresh empty it
     * first.
     */
    private ProxyActionsPool actions = new ProxyActionsPool();
    private ListViewController adapter;
    private String eventId;
    /**
     * Starts true, so the banner counts as visible before any load; it is recomputed on each
     * successful, non-expired response.
     */
    private boolean hasUrl = true;
    /** page code the event was opened from */
    private String source;

    public EventDetailPresenter(
        ContextContainer contextContainer,
        BaseView view,
        String eventId,
        ListViewController adapter,
        ItemLabelMap itemLabelMap,
        String source
    ) {
        super(view, new Dependencies(contextContainer));

        // The event id, list controller and label map are required; source may be null and is
        // passed to tracking unchanged.
        if (eventId == null) {
            throw new IllegalArgumentException();
        }

        if (adapter == null) {
            throw new IllegalArgumentException();
        }

        if (itemLabelMap == null) {
            throw new IllegalArgumentException();
        }

        this.eventId = eventId;
        this.adapter = adapter;
        // Registering here routes refresh, forced refresh and item selection from the list back to
        // this presenter.
        adapter.setListListener(this);
        adapter.setItemLabelMap(itemLabelMap);
        this.source = source;
    }

    // ************************************************************************************************************** //
    // INPUTS
    // ************************************************************************************************************** //

    private static ProxyBundleInput createDetailsInput(ProxySourcesOption source, ContextContainer context, String eventId) {
        // The caller picks where data is read from, while the network option is fixed to
        // ADD_IN_CACHE for every details load.
        ProxyBundleInput input = new ProxyBundleInput(
                context,
                ProxyMethodsMRAppEvent.GET_DETAILS,
                source,
                ProxyNetworkOption.ADD_IN_CACHE,
                null
        );

        //required
        input.addParamValue(MRMethodParameters.ID_APP_EVENT_REQUIRED, eventId);
        return input;
    }

    // ************************************************************************************************************** //
    // VIEWS
    // ************************************************************************************************************** //

    @Override
    public void onRefresh(ListViewController listViewController, int position, int numberOfItemsLeft) {
        // A normal refresh uses GET_FROM_CACHE_THEN_NETWORK, unlike onForceRefresh, which goes to
        // the network and clears the cache.
        loadDetails(ProxySourcesOption.GET_FROM_CACHE_THEN_NETWORK);
    }

    @NonNull
    protected EventDetailView getView() {
        return (EventDetailView) view;
    }

    // ************************************************************************************************************** //
    // PUBLIC FUNCTIONS
    // ************************************************************************************************************** //

    public void loadDetails(ProxySourcesOption source) {
        actions.cancelAndRemoveAllActions();

        ProxyBundleInput input = createDetailsInput(source, getContext(), eventId);
        actions.executeProxyAction(this, input);
    }

    /**
     * Read by the view's menu after refreshMenu, so it reflects the last loaded event.
     */
    public boolean isBannerVisible() {
        return hasUrl;
    }

    // ************************************************************************************************************** //
    // PROXY LISTENER
    // ************************************************************************************************************** //

    @Override
    public void onProxyActionExecuted(final ProxyBundleInput input, final ProxyBundleOutput output) {
        // handleSuccess returns false when the event is missing or expired and true once the list
        // is filled or marked empty; handleError returns false for every status.
        ResponseHandler handler = new ResponseHandler() {
            @Override
            public boolean handleSuccess() {
                // Get event
                MRAppEvent event = (MRAppEvent) output.getResponseObject(MRMethodReturns.APP_EVENT_DETAILS);
                if (event == null) {
                    return false;
                }

                //check if the event is expired
                if (event.isExpired()) {
                    getView().showExpired(event);
                    return false;
                }

                //show details
                hasUrl = !TextUtils.isEmpty(event.getUrl());
                if (hasUrl) {
                    getView().showDetails(event);
                }
                getView().refreshMenu();

                // Get offers
                List<BaseCoupon> offers = event.getNonIllustratedOffers();

                // Track the viewed offers
                trackCoupons(offers);

                //display items
                adapter.clearItems();
                // Only coupons that pass the filter enter the list; when any do, a ListWeight of
                // the banner height goes first, so 3 valid coupons become 4 entries with the
                // banner drawn over the spacer.
                LinkedList<Object> items = new LinkedList<>();

                // Clean up coupons so we can display only valid ones
                if (offers != null) {
                    for (BaseCoupon coupon : offers) {
                        // Null and unavailable coupons are dropped; for example 5 offers with one
                        // null and one invalid leave 3 items, while tracking above still counted
                        // all 4 non-null offers.
                        if (coupon != null && coupon.isAvailableAndValid()) {
                            items.add(coupon);
                        }
                    }
                }

                // Set default list status if there are no coupons to show
                if (items.isEmpty()) {
                    // With nothing to show, the list is marked empty with 0 remaining items and no
                    // banner is shown.
                    adapter.setState(ListDescription.empty);
                    adapter.setRemainingItems(0);
                }
                else {
                    // Compute banner size to display it over the first items of the list
                    items.addFirst(new ListWeight(getView().getBannerHeight()));

                    // Show detail about the event
                    adapter.addItems(items, 0, 0);

                    // Show the banner over the list
                    getView().showBanner(event.getBanner(), event.getEventId());
                }
                return true;
            }


            @Override
            public boolean handleError(final int status) {
                return false;
            }
        };
        // The list controller, output and handler go to ProxyResponseHelper, which decides which
        // handler method runs.
        ProxyResponseHelper.applyOutputStatus(adapter, output, handler);
    }

    // ************************************************************************************************************** //
    // LIST LISTENER
    // ************************************************************************************************************** //

    @Override
    public void onItemSelected(ListViewController listViewController, Object item) {
        // A null selection is ignored; any other item is treated as a coupon.
        if (item == null) {
            return;
        }

        getView().showCoupon((BaseCoupon) item);
    }

    @Override
    public void onItemsReset(ListViewController listViewController) {

    }

    @Override
    public void onForceRefresh(ListViewController controller, int numberOfItems) {
        // A forced refresh reads from the network and then clears the cache.
        loadDetails(ProxySourcesOption.GET_FROM_NETWORK_THEN_CLEAR_CACHE);
    }

    // ************************************************************************************************************** //
    // EVENT LIFECYCLE
    // ************************************************************************************************************** //

    public void enableRefresh() {
        adapter.setRefreshEnabled(true);
    }

    public void disableRefresh() {
        // Turning refresh off also cancels any pending details request.
        adapter.setRefreshEnabled(false);
        actions.cancelAndRemoveAllActions();
    }

    public void refreshList() {
        adapter.refresh();
    }

    public void onStart() {

    }

    private void trackCoupons(List<BaseCoupon> offers) {
        // Null or empty offers send no tracking event.
        if (offers == null || offers.isEmpty()) {
            return;
        }

        // Build IDs list
        List<String> couponIds = new ArrayList<>(offers.size());
        for (BaseCoupon offer : offers) {
            // Null entries are skipped, as the display loop drops them.
            if (offer != null) {
                couponIds.add(offer.getTrackingCouponId());
            }
        }

        // Send tracking event
        ParamHelper trackingHelper = new ParamHelper(getContext());
        trackingHelper.addParam(ParamKeys.SOURCE, source);
        // One CouponViewsEvent per call carries the tracking ids of all non-null offers; for
        // example offers [A, null, B] send [A, B] with the page source attached.
        trackingHelper.track(new CouponViewsEvent(couponIds));
    }
}
