/*
 * Presenter for a merchant detail screen that loads a merchant's details and its offer list, then
 * shows them in a MerchantView and a list adapter. start checks the id, disables the buttons and
 * requests details. Every proxy reply comes back through onProxyActionExecuted, which drops
 * cancelled replies and routes the rest by method. A successful details reply enables the buttons
 * and list refresh, and refresh callbacks load the offers. Offers are reduced to available, valid
 * coupons, can be filtered by the selected offer types and tags, and feed both the list and the
 * header count. Saving pins or unpins the merchant and asks for login first when no account is
 * connected.
 */
package com.ralnevel.ui.screens.merchant;

import androidx.annotation.NonNull;

import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.common.model.BaseMerchant;
import com.calvavik.api.v2.common.model.Cashback;
import com.calvavik.api.v2.common.model.CloudTag;
import com.calvavik.api.v2.common.model.submodel.OfferType;
import com.calvavik.api.v2.common.pinned_object.PinnedObjectsManager;
import com.calvavik.api.v2.common.user.LogoutListener;
import com.calvavik.api.v2.main.oauth.OAuthAccountManager;
import com.calvavik.api.v2.main.proxy.IProxyListener;
import com.calvavik.api.v2.main.proxy.IProxyMethodType;
import com.calvavik.api.v2.main.proxy.ProxyActionsPool;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.api.v2.ralnevel.general.MRApiType;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.api.v2.ralnevel.proxy.methods.ProxyMethodsMerchant;
import com.calvavik.api.v2.ralnevel.proxy.methods.ProxyMethodsOffer;
import com.calvavik.api.v2.ralnevel.user.MRPinnedObjectsManager;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.views.listview.ItemLabelMap;
import com.calvavik.ui.views.listview.ListListener;
import com.calvavik.ui.views.listview.ResponseHandler;
import com.calvavik.ui.wrappers.QuantityStringWrapper;
import com.calvavik.ui.wrappers.ResourceStringWrapper;
import com.calvavik.ui.wrappers.ViewWrapper;
import com.calvavik.ui.wrappers.Visibility;
import com.calvavik.utils_common.CouponUtils;

import app.core.ui.mvp.BasePresenter;
import app.core.ui.mvp.list.ListViewController;
import app.core.ui.mvp.list.ListDescription;

import com.ralnevel.errors.ProxyResponseHelper;
import com.ralnevel.merchant.ui.MerchantNameBinder;
import com.ralnevel.ui.screens.filter.filter_merchant.TagFilterKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MerchantDetailPresenter extends BasePresenter
        implements IProxyListener, ViewWrapper.OnClickListener, ListListener {
    /**
     * Values of zero or below make start show a load error and stop.
     */
    private final int merchantId;
    private final MerchantNameBinder viewHolder;
    /**
     * All requests go through this one pool so that later loads can cancel ones still in flight.
     */
    private final ProxyActionsPool proxyActions = new ProxyActionsPool();
    private final ListViewController offersAdapter;
    private final ItemLabelMap listViewConfig;
    private final ResourceStringWrapper emptyTextWrapper;
    private final QuantityStringWrapper countTextWrapper;
    /**
     * Holds only the non-null, available and valid coupons from the latest offers reply that had
     * an offers array.
     */
    private final List<BaseCoupon> coupons = new ArrayList<>();

    /**
     * Null until a details reply succeeds; getVisibleItems and toggleSaved read it.
     */
    private BaseMerchant merchant;
    /**
     * When both selection sets are empty, no filter applies and every coupon is shown with
     * cashback first.
     */
    private Set<OfferType> selectedOfferTypes = new HashSet<>();
    private Set<TagFilterKey> selectedTags = new HashSet<>();
    /**
     * Caches the filterCoupons result. Null means it is not computed yet; applyFilters and each new
     * offer list reset it.
     */
    private List<BaseCoupon> filteredCoupons = null;
    /**
     * Local copy of the pinned state: read from the pinned manager when details arrive and flipped
     * by toggleSaved.
     */
    private boolean merchantSaved = false;
    /**
     * Set by the caller and consumed once by onLoginResumed.
     */
    private boolean pendingSave = false;

    protected MerchantDetailPresenter(ContextContainer contextContainer,
                                       MerchantView view,
                                       int merchantId,
                                       MerchantNameBinder viewHolder,
                                       ListViewController offersAdapter,
                                       ItemLabelMap listViewConfig,
                                       ResourceStringWrapper emptyTextWrapper,
                                       QuantityStringWrapper countTextWrapper,
                                       LogoutListener listener) {
        super(view, new Dependencies(contextContainer, listener));
        this.merchantId = merchantId;
        this.viewHolder = viewHolder;
        this.offersAdapter = offersAdapter;
        this.listViewConfig = listViewConfig;
        this.emptyTextWrapper = emptyTextWrapper;
        this.countTextWrapper = countTextWrapper;
    }

    /**
     * Hides the header text while offers load; updateHeader shows it again.
     */
    private void hideTagsList() {
        viewHolder.secondaryView.setVisibility(Visibility.GONE);
    }

    public void release() {
    }

    @Override
    public void onRefresh(ListViewController sender, int visibleItems, int pendingItems) {
        loadOffers(ProxyBundleInput.ProxySourcesOption.GET_FROM_CACHE_THEN_NETWORK);
    }

    @Override
    public void onItemsReset(ListViewController sender) {

    }

    @NonNull
    private MerchantView getMerchantView() {
        // The constructor only accepts a MerchantView, so this cast holds.
        return (MerchantView) this.view;
    }

    private void loadMerchantDetails() {
        // Cancels every pending request, offers included, before asking for details.
        proxyActions.cancelAndRemoveAllActions();
        final ProxyBundleInput dataEntry = new ProxyBundleInput(getContext(),
                ProxyMethodsMerchant.GET_DETAILS, ProxyBundleInput.ProxySourcesOption.GET_FROM_CACHE_THEN_NETWORK,
                ProxyBundleInput.ProxyNetworkOption.ADD_IN_CACHE, null
        );
        dataEntry.addParamValue(MRMethodParameters.ID_MERCHANT_REQUIRED, merchantId);
        proxyActions.executeProxyAction(this, dataEntry);
    }

    @Override
    public void onClick(ViewWrapper v) {
        // Compares by identity against the three buttons that start registers this presenter on.
        if (v == viewHolder.filterButton) {
            getMerchantView().openFilters();
        } else if (v == viewHolder.likeButton) {
            toggleSaved();
        } else if (v == viewHolder.moreButton) {
            getMerchantView().showMoreMenu();
        }
    }

    /**
     * Any non-OK status or a missing merchant object shows a load error and leaves the buttons
     * disabled, as start left them.
     */
    private void onMerchantDetailsReceived(ProxyBundleOutput output) {
        if (ProxyBundleOutput.ProxyOutputStatus.OK == output.getStatus()) {
            merchant = (BaseMerchant) output.getResponseObject(MRMethodReturns.MERCHANT_DETAIL);
            if (merchant == null) {
                getMerchantView().showLoadError();
            } else {
                // Reads the saved state before the merchant is shown, so the like state matches
                // the pinned store.
                merchantSaved = MRPinnedObjectsManager.getInstance(getContext()).hasMerchantSave(merchant);
                getMerchantView().trackPageView();
                getMerchantView().showMerchant(merchant);
                viewHolder.setMerchantName(merchant);
                setSectionsEnabled(true);

                // Refresh stays off until details succeed; onRefresh and onForceRefresh both call
                // loadOffers.
                offersAdapter.setRefreshEnabled(true);
            }
        } else {
            getMerchantView().showLoadError();
        }
    }

    private void onOffersReceived(final ProxyBundleOutput output) {
        // handleError returns false for every error code. handleSuccess returns true only when the
        // offers array is present.
        final ResponseHandler errorHandler = new ResponseHandler() {
            @Override
            public boolean handleError(int errorCode) {
                return false;
            }

            @Override
            public boolean handleSuccess() {
                final CloudTag[] arrCloudTag =
                        (CloudTag[]) output.getResponseObject(MRMethodReturns.TAGS_ARRAY);
                final BaseCoupon[] coupons =
                        (BaseCoupon[]) output.getResponseObject(MRMethodReturns.OFFERS_ARRAY);

                if (coupons != null) {
                    MerchantDetailPresenter.this.coupons.clear();
                    // Clears the filter cache because it was built from the previous list.
                    filteredCoupons = null;

                    for (BaseCoupon coupon : coupons) {
                        if (coupon != null && coupon.isAvailableAndValid()) {
                            MerchantDetailPresenter.this.coupons.add(coupon);
                        }
                    }

                    // A missing tag array is grouped as an empty tag list.
                    final Map<CloudTag, List<BaseCoupon>> couponsByTag = CouponUtils.groupByTag(arrCloudTag != null ? Arrays.asList(arrCloudTag) : new ArrayList<CloudTag>(), MerchantDetailPresenter.this.coupons);
                    // The filter shows as active only when more than one tag narrows the list. For
                    // example, with 3 coupons where tag A covers 3, B covers 1 and C covers 2, two
                    // tags cover fewer than all coupons, so it is active; with only A and B it
                    // would not be.
                    boolean filterActive = MerchantDetailPresenter.this.coupons.size() > 1 && couponsByTag.size() > 1;
                    if (filterActive) {
                        final int allCouponsSize = MerchantDetailPresenter.this.coupons.size();
                        int tagsUsedCount = 0;
                        for (final Map.Entry<CloudTag, List<BaseCoupon>> tagListEntry : couponsByTag.entrySet()) {
                            if (tagListEntry.getValue().size() < allCouponsSize) {
                                tagsUsedCount++;
                            }
                        }
                        filterActive = tagsUsedCount > 1;
                    }
                    getMerchantView().setFilterActive(filterActive);
                    // Clears the adapter and inserts the visible items at position 0, so cashback
                    // and the filter result replace the old rows.
                    offersAdapter.setLoading(false);
                    offersAdapter.clearItems();
                    final List<Object> items = new ArrayList<>(getVisibleItems());
                    offersAdapter.addItems(items, 0);
                    updateHeader();

                    return true;
                }

                // No offers array: show the empty state with a total of 0.
                updateHeader();
                offersAdapter.setState(ListDescription.empty);
                offersAdapter.setTotalCount(0);
                return false;
            }
        };

        ProxyResponseHelper.applyOutputStatus(offersAdapter, output, errorHandler);
    }

    private void setSectionsEnabled(final Boolean enabled) {
        viewHolder.filterButton.setEnabled(enabled);
        viewHolder.likeButton.setEnabled(enabled);
        viewHolder.moreButton.setEnabled(enabled);
    }

    /**
     * Replaces both selections, then reloads offers rather than refiltering the current list.
     */
    public void applyFilters(final Set<OfferType> offerTypes, final Set<Integer> tagIds) {
        filteredCoupons = null;
        selectedOfferTypes.clear();
        selectedOfferTypes.addAll(offerTypes);
        selectedTags = TagFilterKey.fromIdSet(tagIds);
        this.loadOffers(ProxyBundleInput.ProxySourcesOption.GET_FROM_CACHE_THEN_NETWORK);
    }

    /**
     * Builds a set of coupons matching a selected offer type and a set of coupons matching any
     * selected tag, then combines them.
     */
    private List<BaseCoupon> filterCoupons(final List<BaseCoupon> couponsToFilter) {
        final Set<BaseCoupon> couponsWithSelectedOfferTypes = new HashSet<>();
        final Set<BaseCoupon> couponsWithSelectedTagIds = new HashSet<>();

        for (BaseCoupon coupon : couponsToFilter) {
            if (selectedOfferTypes.contains(coupon.getOfferType())) {
                couponsWithSelectedOfferTypes.add(coupon);
            }

            // A coupon joins the tag set once any one of its tag ids is selected; the loop stops
            // at the first match.
            for (int tagId : coupon.getTags()) {
                if (selectedTags.contains(new TagFilterKey(tagId))) {
                    couponsWithSelectedTagIds.add(coupon);
                    break;
                }
            }
        }

        // If types match {c1,c2} and tags match {c2,c3}, the result is {c2}. If no type matches,
        // it is the tag set, e.g. {c3}. If no tag matches, it is the type set, e.g. {c1}. If both
        // sets are empty, the result is empty.
        Set<BaseCoupon> validCouponsForUi =
                couponsWithSelectedOfferTypes.isEmpty() ? couponsWithSelectedTagIds : couponsWithSelectedOfferTypes;
        // Selected offer types are or-ed with selected tags, this set should be an and
        if (!couponsWithSelectedTagIds.isEmpty()) {
            validCouponsForUi.retainAll(couponsWithSelectedTagIds);
        }

        // A second pass over the input keeps the server's order, which the hash sets lose. This
        // local name shadows the cache field.
        final List<BaseCoupon> filteredCoupons = new ArrayList<>();
        for (BaseCoupon coupon : couponsToFilter) {
            if (validCouponsForUi.contains(coupon)) {
                filteredCoupons.add(coupon);
            }
        }

        return filteredCoupons;
    }

    /**
     * Only the unfiltered list includes the merchant's cashback entry; the filtered list holds
     * coupons alone.
     */
    private List<Object> getVisibleItems() {
        if (selectedOfferTypes.isEmpty() && selectedTags.isEmpty()) {
            final List<Object> items = new ArrayList<Object>(coupons);
            if (merchant.hasCashback()) {
                // Render cashback first
                items.add(0, merchant.getCashback());
            }
            return items;
        }

        // Filtering runs lazily and is cached until applyFilters or new offers reset it.
        if (filteredCoupons == null) {
            filteredCoupons = filterCoupons(coupons);
        }

        return new ArrayList<>(filteredCoupons);
    }

    /**
     * Rebuilds the visible list on every call, and the count includes the cashback entry when no
     * filter applies.
     */
    private int getItemCount() {
        return getVisibleItems().size();
    }

    /**
     * Cancels only earlier offer requests, so a pending details request keeps running.
     */
    public void loadOffers(ProxyBundleInput.ProxySourcesOption sourcesOption) {
        proxyActions.cancelAndRemoveAllActionsWithMethod(ProxyMethodsOffer.GET_BY_MERCHANT);
        hideTagsList();
        final ProxyBundleInput dataEntry = new ProxyBundleInput(getContext(),
                ProxyMethodsOffer.GET_BY_MERCHANT, sourcesOption,
                ProxyBundleInput.ProxyNetworkOption.ADD_IN_CACHE, null);
        dataEntry.addParamValue(MRMethodParameters.ID_MERCHANT_REQUIRED, merchantId);
        dataEntry.addParamValue(MRMethodParameters.LATITUDE_OPTIONAL, 0.0d);
        dataEntry.addParamValue(MRMethodParameters.LONGITUDE_OPTIONAL, 0.0d);
        // The tag data is read back from TAGS_ARRAY in onOffersReceived.
        dataEntry.addParamValue(MRMethodParameters.HAS_TAGS_INFO, true);
        proxyActions.executeProxyAction(this, dataEntry);
    }

    public void start() {
        // An invalid id returns before any click or list listener is registered.
        if (merchantId <= 0) {
            getMerchantView().showLoadError();
            return;
        }

        // Buttons stay disabled until the details reply enables them.
        setSectionsEnabled(false);
        loadMerchantDetails();

        viewHolder.filterButton.setOnClickListener(this);
        viewHolder.likeButton.setOnClickListener(this);
        viewHolder.moreButton.setOnClickListener(this);

        // Starts with the filter marked inactive until the offers reply decides.
        getMerchantView().setFilterActive(false);

        offersAdapter.setListListener(this);
        offersAdapter.setItemLabelMap(listViewConfig);
    }

    public void cancelActions() {
        proxyActions.cancelAndRemoveAllActions();
    }

    /**
     * Removing a save needs no login check, but adding one needs a connected account; without one,
     * the view shows a login prompt and the state is left as it was.
     */
    public void toggleSaved() {
        final PinnedObjectsManager pinnedManager = MRPinnedObjectsManager.getInstance(getContext());
        if (merchantSaved) {
            pinnedManager.removeMerchantSave(merchant, null, getLogoutListener());
        } else {
            if (!OAuthAccountManager.getInstance().isConnectedToAccount(MRApiType.MR)) {
                getMerchantView().showLoginPrompt();
                return;
            }
            pinnedManager.addMerchantSave(merchant, null, getLogoutListener());
        }

        // Flips the local state right after the manager call, and the view mirrors it.
        merchantSaved = !merchantSaved;
        getMerchantView().setSaveState(merchantSaved);
    }

    public void onLoginResumed() {
        // Clears the flag before acting, so a pending save runs at most once, and only when an
        // account is now connected.
        if (pendingSave) {
            pendingSave = false;
            if (OAuthAccountManager.getInstance().isConnectedToAccount(MRApiType.MR)) {
                toggleSaved();
            }
        }
    }

    public void setPendingSave(final boolean pending) {
        pendingSave = pending;
    }

    @Override
    public void onProxyActionExecuted(ProxyBundleInput proxyBundleInput, ProxyBundleOutput proxyBundleOutput) {
        final IProxyMethodType method = proxyBundleInput.getProxyMethod();
        // Cancelled replies come from the pool's cancel calls and are ignored.
        if (ProxyBundleOutput.ProxyOutputStatus.REQUEST_CANCELLED == proxyBundleOutput.getStatus()) {
            return;
        }

        // Methods are matched by identity; replies for any other method are ignored.
        if (method == ProxyMethodsMerchant.GET_DETAILS) {
            onMerchantDetailsReceived(proxyBundleOutput);
        } else if (method == ProxyMethodsOffer.GET_BY_MERCHANT) {
            onOffersReceived(proxyBundleOutput);
        }
    }

    public boolean isSaved() {
        return merchantSaved;
    }

    @Override
    public void onItemSelected(ListViewController listViewController, Object o) {
        // A coupon row opens that coupon and the cashback row opens cashback for this merchant;
        // any other item is ignored.
        if (o instanceof BaseCoupon) {
            getMerchantView().openCoupon((BaseCoupon) o);
        } else if (o instanceof Cashback) {
            getMerchantView().showCashback(merchantId);
        }
    }

    @Override
    public void onForceRefresh(ListViewController listViewController, int i) {
        // A forced refresh goes to the network first and then clears the cache, unlike onRefresh,
        // which tries the cache first.
        loadOffers(ProxyBundleInput.ProxySourcesOption.GET_FROM_NETWORK_THEN_CLEAR_CACHE);
    }

    public BaseMerchant getMerchant() {
        return merchant;
    }

    /**
     * Run after each offers reply, so the header always shows the current visible count.
     */
    private void updateHeader() {
        viewHolder.secondaryView.setText(getHeaderText());
        viewHolder.secondaryView.setVisibility(Visibility.VISIBLE);
    }

    public String getHeaderText() {
        final int itemCount = getItemCount();
        // For example, 0 items gives the empty text, while 3 gives the quantity string for 3, with
        // 3 also passed as its format argument.
        if (itemCount < 1) {
            return emptyTextWrapper.getString(getContext());
        } else {
            return countTextWrapper.getQuantityString(getContext(), itemCount, itemCount);
        }
    }

    public Set<OfferType> getSelectedOfferTypes() {
        // Returns a copy, so callers cannot change the selection.
        return new HashSet<>(selectedOfferTypes);
    }

    public Set<Integer> getSelectedTagIds() {
        // Converts the selected tag keys back to plain ids, the form that applyFilters takes.
        return TagFilterKey.toIdSet(selectedTags);
    }

    public boolean isPendingSave() {
        return pendingSave;
    }
}
