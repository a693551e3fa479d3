/*
 * Loads one fixed cloud list through the proxy layer, shows its named merchants in a list, and
 * passes a selected merchant to the detail view. The list controller calls onRefresh, which sends
 * a cache-then-network request. onProxyActionExecuted filters the response, fills the list behind
 * a leading placeholder and reveals the results container. startLoading and stopLoading switch the
 * list on and off, and stopLoading also cancels pending proxy actions.
 */
package com.ralnevel.ui.screens.search;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.core.ui.mvp.BasePresenter;
import app.core.ui.mvp.BaseView;
import app.core.ui.mvp.list.ListViewController;

import com.calvavik.api.v2.cloud.general.CloudMethodParameters;
import com.calvavik.api.v2.cloud.general.CloudMethodReturns;
import com.calvavik.api.v2.cloud.proxy.methods.ProxyMethodsCloudList;
import com.calvavik.api.v2.common.model.BaseMerchant;
import com.calvavik.api.v2.common.model.CloudList;
import com.calvavik.api.v2.main.model.AbstractModel;
import com.calvavik.api.v2.main.proxy.IProxyListener;
import com.calvavik.api.v2.main.proxy.ProxyActionsPool;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.views.listview.ListListener;
import com.calvavik.ui.views.listview.ListPlaceholder;
import com.calvavik.ui.wrappers.ViewWrapper;
import com.calvavik.ui.wrappers.Visibility;

import java.util.ArrayList;
import java.util.List;

public class MerchantListPresenter extends BasePresenter implements ListListener, IProxyListener {

    private final ListViewController listView;

    private final ViewWrapper resultsContainer;

    /**
     * Tracks the proxy actions started here so that stopLoading can cancel and clear them
     * together.
     */
    private final ProxyActionsPool proxyActions = new ProxyActionsPool();

    @NonNull
    private MerchantDetailView merchantView() {
        // The cast throws ClassCastException unless the presenter's view implements
        // MerchantDetailView.
        return (MerchantDetailView) view;
    }

    public MerchantListPresenter(
            final ContextContainer container,
            final BaseView baseView,
            final ListViewController listView,
            final ViewWrapper resultsContainer) {
        super(baseView, new Dependencies(container));
        // resultsContainer must also be non-null, because it is used a few lines below.
        if (listView == null) {
            throw new IllegalArgumentException();
        }

        this.listView = listView;
        this.resultsContainer = resultsContainer;

        // Registering as listener routes refreshes and item selections from the list to this
        // presenter.
        this.listView.setListener(this);
        this.listView.setRefreshable(false);
        // Results stay hidden until a response yields at least one named merchant.
        this.resultsContainer.setVisibility(Visibility.GONE);
    }

    public void onStart() {
    }

    public void onStop() {
    }

    @Override
    public void onRefresh(final ListViewController listView, final int startIndex, final int count) {
        // startIndex and count are not used, so every refresh asks for the whole list. Cached data
        // is read first, and network results are stored in the cache.
        ProxyBundleInput proxyBundle = new ProxyBundleInput(getContainer(),
                ProxyMethodsCloudList.GET_DETAILS,
                ProxyBundleInput.ProxySourcesOption.GET_FROM_CACHE_THEN_NETWORK,
                ProxyBundleInput.ProxyNetworkOption.ADD_IN_CACHE, null);
        // The same fixed list id is requested on every refresh.
        proxyBundle.addParamValue(CloudMethodParameters.ID_LIST, "568a967b61a371eb74000099");
        proxyBundle.addParamValue(CloudMethodParameters.WITH_ALL_VALUES, true);
        // This presenter is the listener, so the result comes back through onProxyActionExecuted.
        proxyActions.executeProxyAction(this, proxyBundle);
    }

    @Override
    public void onForceRefresh(ListViewController listView, int count) {

    }

    public void startLoading() {
        listView.setActive(true);
    }

    public void stopLoading() {
        listView.setActive(false);
        proxyActions.cancelAndRemoveAllActions();
    }

    @Override
    public void onProxyActionExecuted(ProxyBundleInput input, ProxyBundleOutput output) {
        ProxyBundleOutput.ProxyOutputStatus result = output.getStatus();
        // A status other than OK returns silently and leaves the list and container unchanged.
        if (ProxyBundleOutput.ProxyOutputStatus.OK != result) {
            return;
        }

        CloudList cloudList = (CloudList) output.getResponseObject(CloudMethodReturns.CLOUD_LIST_DETAIL);
        if (cloudList == null) {
            return;
        }

        final List<AbstractModel> dataList = cloudList.getData();
        if (dataList == null || dataList.isEmpty()) {
            return;
        }

        final List<Object> data = new ArrayList<>();
        for (AbstractModel model: dataList ) {
            // Only BaseMerchant entries are kept; other models are skipped.
            if (model == null || !(model instanceof BaseMerchant)) {
                continue;
            }
            final BaseMerchant merchant = (BaseMerchant) model;
            // Merchants with a null or empty name are dropped, so they never reach the list.
            if (TextUtils.isEmpty(merchant.getName())) {
                continue;
            }
            data.add(merchant);
        }

        // If filtering leaves nothing, the earlier list contents and hidden container stay as they
        // were.
        if (data.isEmpty()) {
            return;
        }

        // The placeholder goes in after filtering, so three merchants become four items, with the
        // merchants at positions 1 to 3.
        data.add(0, new ListPlaceholder());

        // The filtered list replaces the items starting at index 0 and covering its full size.
        listView.setItems(data, 0, data.size());

        resultsContainer.setVisibility(Visibility.VISIBLE);
    }

    @Override
    public void onItemsReset(ListViewController listViewController) {

    }

    @Override
    public void onItemSelected(ListViewController listViewController, Object item) {
        // Taps on the placeholder or any other non-merchant item are ignored.
        if (item instanceof BaseMerchant) {
            merchantView().showMerchant((BaseMerchant)item);
        }
    }
}
