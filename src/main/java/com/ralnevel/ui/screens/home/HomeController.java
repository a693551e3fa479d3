/*
 * Runs the home screen list: it loads paged home sections through a proxy action, filters what
 * comes back and feeds it to the collapsible list adapter. The adapter calls back into onRefresh
 * and onForceRefresh, which go through fetchSections. The proxy answer comes back in
 * onProxyActionExecuted, which fills the adapter and reports campaign and coupon views. The tag
 * and offer-type sets are shared by the constructor, applyUserFilters, replaceTags and
 * fetchSections, and they shape every request. The host is expected to call start and stop around
 * the visible period, since stop deactivates the adapter and cancels pending requests.
 */
package com.ralnevel.ui.screens.home;

import androidx.annotation.NonNull;

import com.ralnevel.errors.ProxyResponseHelper;
import com.ralnevel.cache.FilterManager;
import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.common.model.CloudCategory;
import com.calvavik.api.v2.common.model.submodel.OfferType;
import com.calvavik.api.v2.main.model.AbstractModel;
import com.calvavik.api.v2.main.oauth.OAuthAccountManager;
import com.calvavik.api.v2.main.proxy.IProxyListener;
import com.calvavik.api.v2.main.proxy.ProxyActionsPool;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput.ProxyNetworkOption;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput.ProxySourcesOption;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.api.v2.ralnevel.general.MRApiType;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.api.v2.ralnevel.model.Campaign;
import com.calvavik.api.v2.ralnevel.model.MRHomeSection;
import com.calvavik.api.v2.ralnevel.proxy.methods.ProxyMethodsHome;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.views.listview.ItemLabelMap;
import com.calvavik.ui.views.listview.ListLongPressListener;
import com.calvavik.ui.views.listview.ResponseHandler;

import app.core.analytics.campaign.CampaignTracker;
import analytics.tracking.params.ParamHelper;
import analytics.tracking.params.ParamKeys;
import app.events.CampaignClickEvent;
import app.events.CampaignViewEvent;
import app.events.CouponViewsEvent;
import app.core.ui.mvp.BasePresenter;
import app.core.ui.mvp.BaseView;
import app.core.ui.screen.list.CollapsibleListViewController;
import app.core.ui.mvp.list.ListDescription;
import app.core.ui.mvp.list.ListViewController;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HomeController extends BasePresenter implements
        IProxyListener,
        ListLongPressListener {

    /**
     * Sent as the source value with every campaign click, campaign view and coupon view event.
     */
    private String sourceName;

    private CollapsibleListViewController sectionsAdapter;

    /**
     * Holds the pending home request; each new fetch and each stop cancel everything in it, so
     * only the latest request can deliver a response.
     */
    private ProxyActionsPool proxyActions = new ProxyActionsPool();

    /**
     * Stays null unless useUserFilters is true, so start skips the filter count when filters are
     * off.
     */
    private FilterManager userFilterStore;
    private boolean useUserFilters;
    /**
     * The filters sent with each request; both sets start empty, which means no filter parameter
     * is added.
     */
    private Set<String> tags = new HashSet<>();
    private Set<OfferType> offerTypes = new HashSet<>();

    public HomeController(ContextContainer contextContainer, BaseView view, CollapsibleListViewController sectionsAdapter, ItemLabelMap sectionsLabeler, String sourceName, boolean useUserFilters) {
        super(view, new Dependencies(contextContainer));
        this.sourceName = sourceName;
        this.sectionsAdapter = sectionsAdapter;
        // The adapter reports refreshes, selections and long presses back here, so this
        // registration must happen before it is activated in start.
        this.sectionsAdapter.setListener(this);
        this.sectionsAdapter.setItemLabelMap(sectionsLabeler);

        this.useUserFilters = useUserFilters;
        if (useUserFilters) {
            userFilterStore = FilterManager.getInstance(contextContainer);
            // The stored filters are loaded now so the first fetch already uses them;
            // applyUserFilters later compares against these copies.
            tags = userFilterStore.getTagIds();
            offerTypes = userFilterStore.getCouponTypes();
        }
    }

    public void start() {
        if (userFilterStore != null) {
            view().setFilterCount(userFilterStore.getSelectionCount());
        }
        sectionsAdapter.setActive(true);
    }

    public void onHidden() {
    }

    public void stop() {
        sectionsAdapter.setActive(false);
        proxyActions.cancelAndRemoveAllActions();
    }

    public void resume() {
        sectionsAdapter.resume();
        
        // Once markConfirmDialogShown has run, later resumes skip showFiltersSaved, so it happens at
        // most once while connected.
        if (useUserFilters) {
            // Only once, when the user is connected
            if (OAuthAccountManager.getInstance().isConnectedToAccount(MRApiType.MR)) {
                // The confirmation is shown at most once, tracked by the filter store rather than
                // by this instance.
                if (!userFilterStore.isConfirmDialogShown()) {
                    view().showFiltersSaved();
                    userFilterStore.markConfirmDialogShown();
                }
            }
        }
    }

    public void applyUserFilters() {
        if (!useUserFilters) {
            // userFilterStore is null in this mode, so continuing would fail on the next line
            // anyway.
            throw new IllegalStateException("This method can't be called if the controller doesn't use user filters");
        }
        
        Set<String> newTags = userFilterStore.getTagIds();
        Set<OfferType> newCouponTypes = userFilterStore.getCouponTypes();
        // Only a real change in tags or offer types triggers a reload; calling this again with the
        // same store values does nothing, including not updating the filter count.
        if (!tags.equals(newTags) || !offerTypes.equals(newCouponTypes)) {
            tags = newTags;
            offerTypes = newCouponTypes;

            // Force a refresh
            sectionsAdapter.clearItems();
            // clearItems drops the old rows first so the refresh starts from offset 0 with the new
            // filters instead of appending to stale pages.
            sectionsAdapter.refresh();

            // Only once, while the user is not connected
            if (!OAuthAccountManager.getInstance().isConnectedToAccount(MRApiType.MR)) {
                // Paired with markLoginDialogShown, so the sign-up prompt appears at most once in
                // total, and only while no account is connected.
                if (!userFilterStore.isLoginDialogShown()) {
                    view().showSignUpPrompt();
                    userFilterStore.markLoginDialogShown();
                }
            }

            // Update filter count
            view().setFilterCount(userFilterStore.getSelectionCount());
        }
    }
    
    /**
     * Changes the set in place and does not reload; the new tags take effect at the next fetch.
     */
    public void replaceTags(@NonNull Set<String> tagsToShow) {
        tags.clear();
        tags.addAll(tagsToShow);
    }

    @Override
    public void onItemSelected(ListViewController lvc, Object item) {
        if (item instanceof BaseCoupon) {
            BaseCoupon coupon = (BaseCoupon) item;
            view().showCoupon(coupon);

        } else if (item instanceof Campaign) {
            Campaign campaign = (Campaign) item;
            if (campaign.isAppEventCampaign()) {
                view().showAppEventCampaign(campaign);
            } else if (campaign.isOfferCampaign()) {
                BaseCoupon offer = campaign.getOffer();
                if (offer != null) {
                    view().showCoupon(offer);
                }
            }

            // The position is taken from the adapter so the click event matches where the campaign
            // sits in the list; both trackers receive the same value.
            String position = String.valueOf(sectionsAdapter.getPosition(item));
            CampaignTracker.track(campaign.getTrackingCampaignId(),
                    campaign.getTrackingMedium(),
                    campaign.getTrackingSource(),
                    campaign.getTrackingCampaignName(),
                    sourceName,
                    position);
            ParamHelper paramHelper = new ParamHelper(getContext());
            paramHelper.send(new CampaignClickEvent(getContext(),
                    campaign.getTrackingCampaignId(),
                    campaign.getTrackingMedium(),
                    campaign.getTrackingSource(),
                    campaign.getTrackingCampaignName(),
                    sourceName,
                    position));

        } else if (item instanceof CloudCategory) {
            CloudCategory category = (CloudCategory) item;
            view().showCloudCategory(category);
        }
    }

    @Override
    public void onRefresh(ListViewController lvc, int offset, int count) {
        // Normal paging shows cached data first, then the network result, for the slice the
        // adapter asks for.
        fetchSections(ProxySourcesOption.GET_FROM_CACHE_THEN_NETWORK, offset, count);
    }

    @Override
    public void onForceRefresh(ListViewController lvc, int count) {
        // A forced refresh always restarts at offset 0 and bypasses the cache.
        fetchSections(ProxySourcesOption.GET_FROM_NETWORK_THEN_CLEAR_CACHE, 0, count);
    }

    @Override
    public void onItemsReset(ListViewController lvc) {
    }

    @Override
    public boolean onItemLongPressed(CollapsibleListViewController lvc, Object item, Object section) {
        // If item and section are both coupons and they match merchants
        boolean showMenu = false;
        // A menu is offered only when both the pressed item and its section are coupons with the
        // same merchant id; in every other case, including nulls, this returns false.
        if (item != null && item instanceof BaseCoupon &&
                section != null && section instanceof BaseCoupon) {
            BaseCoupon sectionCoupon = (BaseCoupon) section;
            BaseCoupon itemCoupon = (BaseCoupon) item;
            showMenu = sectionCoupon.getMerchantId() == itemCoupon.getMerchantId();
        }
        return showMenu;
    }

    @Override
    public void onProxyActionExecuted(ProxyBundleInput input, ProxyBundleOutput returns) {
        ResponseHandler handler = new ResponseHandler() {
            @Override
            public boolean handleSuccess() {
                // Let's extract the sections
                MRHomeSection[] sections = (MRHomeSection[]) returns.getResponseObject(MRMethodReturns.HOME_SECTION_ARRAY);
                // A missing section array is treated as an error, with the count set to 0, even
                // though the call itself succeeded.
                if (sections == null){
                    sectionsAdapter.setState(ListDescription.error);
                    sectionsAdapter.setCount(0);
                    return false;
                }

                List<Object> items = filterSections(sections);
                // When every section is filtered out, the list shows the empty state rather than
                // an error.
                if (items.isEmpty()) {
                    sectionsAdapter.setState(ListDescription.empty);
                    sectionsAdapter.setCount(0);
                    return true;
                }

                // The offset comes from the request and the total from the response, so the
                // adapter can place this page and know whether more pages exist.
                int offset = ProxyResponseHelper.getOffset(input);
                int totalCount = ProxyResponseHelper.getTotalCount(returns);
                sectionsAdapter.setItems(items, offset, totalCount);

                // Report campaigns for this section
                trackCampaigns(items);

                // Tell to backend used coupons
                trackCoupons(items);
                return true;
            }

            @Override
            public boolean handleError(int code) {
                return false;
            }
        };
        ProxyResponseHelper.applyOutputStatus(sectionsAdapter, returns, handler);
    }

    @NonNull
    private HomeView view() {
        // The view given to the constructor must implement HomeView, or this cast fails on first
        // use.
        return (HomeView) view;
    }

    private void fetchSections(ProxySourcesOption sourceOption, int offset, int count) {
        // Make sure we are not conflicting with previous proxy actions
        proxyActions.cancelAndRemoveAllActions();

        // Each request goes into the cache, whichever source option is used for reading.
        ProxyBundleInput input = new ProxyBundleInput(getContext(), ProxyMethodsHome.GET_HOME, sourceOption, ProxyNetworkOption.ADD_IN_CACHE, null);

        input.addParamValue(MRMethodParameters.OFFSET, offset);
        input.addParamValue(MRMethodParameters.LIMIT, count);

        if (!offerTypes.isEmpty()) {
            // The type filter is sent as a single int built by offerTypeBitmask rather than as a
            // list.
            input.addParamValue(MRMethodParameters.TYPE_FILTER, offerTypeBitmask());
        }

        if (!tags.isEmpty()) {
            String[] tagsArray = new String[tags.size()];
            tags.toArray(tagsArray);
            input.addParamValue(MRMethodParameters.TAGS, tagsArray);
        }

        // For pages after the first, the add date of the first listed coupon that has one is sent
        // along; the first page never carries a timestamp.
        if (offset > 0) {
            // Find the first coupon in the list
            int itemCount = sectionsAdapter.getItemCount();
            for (int i = 0; i < itemCount; i++) {
                Object item = sectionsAdapter.getItem(i);
                if (item instanceof BaseCoupon) {
                    BaseCoupon coupon = (BaseCoupon) item;
                    Date timestamp = coupon.getDateAdd();
                    if (timestamp != null) {
                        input.addParamValue(MRMethodParameters.TIMESTAMP, timestamp);
                        break;
                    }
                }
            }
        }

        proxyActions.executeProxyAction(this, input);
    }

    private int offerTypeBitmask() {
        // BON_PLAN also stands for the related deal types; each type sets the bit of its ordinal
        Set<OfferType> filteredTypes = new HashSet<>(offerTypes);
        // Expanding from the copy leaves the offerTypes field, and therefore the filter comparison
        // in applyUserFilters, unchanged.
        if (filteredTypes.contains(OfferType.BON_PLAN)) {
            filteredTypes.add(OfferType.SOLDES);
            filteredTypes.add(OfferType.DESTOCKAGE);
            filteredTypes.add(OfferType.VENTE_PRIVEE);
            filteredTypes.add(OfferType.VENTE_FLASH);
            filteredTypes.add(OfferType.JEU_CONCOURS);
        }

        int bitmask = 0;
        for (OfferType offerType : filteredTypes) {
            // The set holds no duplicates, so adding behaves like a bitwise OR: for example, types
            // with ordinals 0 and 2 give 1 + 4 = 5.
            bitmask += 1 << offerType.ordinal();
        }

        return bitmask;
    }

    /**
     * Keeps the server order and drops anything that is not showable: coupons need to be available
     * and valid; campaigns must be started and not expired, and offer campaigns also need a
     * non-null valid offer; cloud categories always pass; other data types are discarded.
     */
    private List<Object> filterSections(MRHomeSection[] sections) {
        List<Object> items = new ArrayList<>(sections.length);
        for (MRHomeSection section : sections) {
            AbstractModel item = section.getData();
            if (item instanceof BaseCoupon) {
                BaseCoupon coupon = (BaseCoupon) item;
                if (coupon.isAvailableAndValid()) {
                    items.add(item);
                }
            } else if (item instanceof Campaign) {
                // Include offer campaigns only if the included offer is available
                Campaign campaign = (Campaign) item;
                if (!campaign.isExpired() &&
                        campaign.isStarted()) {
                    if (campaign.isOfferCampaign()) {
                        BaseCoupon offer = campaign.getOffer();
                        if (offer != null &&
                                offer.isAvailableAndValid()) {
                            items.add(item);
                        }
                    } else {
                        items.add(item);
                    }
                }
            } else if (item instanceof CloudCategory) {
                items.add(item);
            }
        }

        return items;
    }

    /**
     * Sends one view event per campaign in this page, each with its current list position.
     */
    private void trackCampaigns(List<Object> items) {
        for (Object item : items) {
            if (item instanceof Campaign) {
                Campaign section = (Campaign) item;
                ParamHelper paramHelper = new ParamHelper(getContext());
                paramHelper.send(new CampaignViewEvent(section.getTrackingCampaignId(),
                        section.getTrackingMedium(),
                        section.getTrackingSource(),
                        section.getTrackingCampaignName(),
                        sourceName,
                        String.valueOf(sectionsAdapter.getPosition(section))));
            }
        }
    }

    /**
     * Counts both plain coupons and the offers inside offer campaigns, then sends them in one
     * batched event tagged with sourceName; nothing is sent for a page without coupons.
     */
    private void trackCoupons(List<Object> items) {
        // Gather couponIds to pass to the server
        List<String> couponIds = new ArrayList<>(items.size());
        for (Object item : items) {
            if (item instanceof BaseCoupon) {
                BaseCoupon coupon = (BaseCoupon) item;
                couponIds.add(coupon.getTrackingCouponId());
            } else if (item instanceof Campaign) {
                Campaign campaign = (Campaign) item;
                if (campaign.isOfferCampaign()) {
                    BaseCoupon offer = campaign.getOffer();
                    if (offer != null) {
                        couponIds.add(offer.getTrackingCouponId());
                    }
                }
            }
        }

        if (couponIds.isEmpty()) {
            return;
        }

        ParamHelper paramHelper = new ParamHelper(getContext());
        paramHelper.addParam(ParamKeys.SOURCE, sourceName);
        paramHelper.send(new CouponViewsEvent(couponIds));
    }
}
