/*
 * Builds the home filter screen as two sections of checkable filter items: three fixed offer
 * types, then categories loaded through a proxy call. refresh asks for the category list, reading
 * the cache first and then the network, and this presenter receives the result in
 * onProxyActionExecuted. That method rebuilds the sections and restores check marks from the
 * FilterManager singleton. The offer-type section is built on every result, while the category
 * section is added only inside handleSuccess after a non-empty category array. applySelection
 * forwards the chosen items to FilterManager along with the account connection state.
 */
package com.ralnevel.ui.screens.filter.filter_home;

import com.ralnevel.errors.ProxyResponseHelper;
import com.ralnevel.cache.CategoryFilterItem;
import com.ralnevel.cache.FilterItem;
import com.ralnevel.cache.FilterListBase;
import com.ralnevel.cache.FilterManager;
import com.ralnevel.cache.FilterSection;
import com.ralnevel.cache.OfferTypeFilterItem;
import com.calvavik.api.v2.common.model.CloudCategory;
import com.calvavik.api.v2.common.model.submodel.OfferType;
import com.calvavik.api.v2.main.proxy.IProxyListener;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.api.v2.ralnevel.general.MRApiType;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.api.v2.ralnevel.proxy.methods.ProxyMethodsCloudCategory;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.views.listview.ItemToLabelMapper;
import com.calvavik.ui.views.listview.ResponseHandler;
import com.calvavik.ui.wrappers.ButtonWrapper;
import com.calvavik.ui.wrappers.ResourceStringWrapper;
import com.calvavik.ui.wrappers.ViewWrapper;
import com.calvavik.ui.wrappers.Visibility;

import app.core.ui.list.ListPresenter;
import app.core.ui.mvp.list.ListViewController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class HomeFilterPresenter extends FilterListBase implements IProxyListener {

    /**
     * Made visible each time a proxy result arrives and hidden again by expand.
     */
    private final ViewWrapper progressView;
    private final ResourceStringWrapper offersSectionTitle;
    private final ResourceStringWrapper categoriesSectionTitle;
    /**
     * Written onto the inherited page button in expand, replacing whatever text it showed.
     */
    private final ResourceStringWrapper screenTitle;

    public HomeFilterPresenter(ContextContainer contextContainer, ListPresenter view, ListViewController listViewController,
                               ItemToLabelMapper itemToLabelMapper, ButtonWrapper pageWrapperController,
                               ViewWrapper progressView,
                               ResourceStringWrapper offersSectionTitle,
                               ResourceStringWrapper categoriesSectionTitle,

                               ResourceStringWrapper screenTitle) {
        super(contextContainer, view, listViewController, pageWrapperController);
        this.progressView = progressView;
        this.offersSectionTitle = offersSectionTitle;
        this.categoriesSectionTitle = categoriesSectionTitle;

        this.screenTitle = screenTitle;

        // Installs the supplied mapper on the adapter so item labels are produced from it.
        getAdapter().setItemLabelMapper(itemToLabelMapper);
    }

    @Override
    protected void refresh() {
        // The category list is read from the cache first, then the network, and network results
        // are added to the cache.
        final ProxyBundleInput input = new ProxyBundleInput(
                getContextContainer(),
                ProxyMethodsCloudCategory.GET_LIST,
                ProxyBundleInput.ProxySourcesOption.GET_FROM_CACHE_THEN_NETWORK,
                ProxyBundleInput.ProxyNetworkOption.ADD_IN_CACHE,
                null
        );
        // Sends ONLY_MAIN as true; this presenter is the listener, so the result comes back
        // through onProxyActionExecuted.
        input.addParamValue(MRMethodParameters.ONLY_MAIN, true);
        input.executeProxyAction(this);
    }

    @Override
    public void expand() {
        super.expand();
        progressView.setVisibility(Visibility.GONE);
        pageWrapper.setText(screenTitle.getString(getContextContainer()));
    }

    @Override
    public void onProxyActionExecuted(ProxyBundleInput bundleInput, final ProxyBundleOutput responseBundleOutput) {
        progressView.setVisibility(Visibility.VISIBLE);
        // TYPES DES COUPONS
        final List<FilterItem> items = new ArrayList<>();
        // Offer types applied earlier come from the FilterManager singleton and decide which fixed
        // items start checked.
        final FilterManager filterManager = FilterManager.getInstance(getContextContainer());
        Set<OfferType> couponTypes = filterManager.getCouponTypes();
        // The three offer types are added in this fixed order with null as the first argument,
        // unlike the merchant screen which passes a per-type count.
        items.add(new OfferTypeFilterItem(null, OfferType.CODE_PROMO, getContextContainer()));
        items.add(new OfferTypeFilterItem(null, OfferType.BON_PLAN, getContextContainer()));
        items.add(new OfferTypeFilterItem(null, OfferType.CARTE_CADEAU, getContextContainer()));
        // Matching is by the item's value; for example couponTypes {BON_PLAN} leaves only the
        // second item checked.
        for (FilterItem item : items) {
            if (couponTypes.contains(item.getValue())) {
                item.setChecked(true);
            }
        }
        // ON AJOUTE LES ITEMS DANS DES SECTIONS
        final List<FilterSection> sections = new ArrayList<>();
        sections.add(new FilterSection(offersSectionTitle.getString(getContextContainer()), items));

        // On a non-OK status the list is shown at once with only the offer-type section; the
        // handler below is still built and handed to ProxyResponseHelper.
        if( responseBundleOutput.getStatus() != ProxyBundleOutput.ProxyOutputStatus.OK){
            setItems(sections);
        }

        // LES TAGS TYPES
        ResponseHandler handler = new ResponseHandler() {
            @Override
            public boolean handleSuccess() {
                final List<FilterItem<CloudCategory>> tagTypeItems = new ArrayList<>();
                final CloudCategory[] cloudCategories = responseBundleOutput.getResponseObject(MRMethodReturns.CLOUD_CATEGORY_ARRAY);
                // A null or empty array returns false without calling setItems, so the category
                // section is not added on this path.
                if ( (cloudCategories == null) || (cloudCategories.length == 0) ){
                    return false;
                }
                // filterCategories receives the full array and returns the categories that should
                // appear checked.
                Set<CloudCategory> tagTypes = filterManager.filterCategories(cloudCategories);
                for (CloudCategory cloudCategory : cloudCategories) {
                    // Categories with no tag IDs are left out of the list entirely.
                    if (!cloudCategory.getTagsIds().isEmpty()) {
                        FilterItem<CloudCategory> item = new CategoryFilterItem(cloudCategory);
                        if (tagTypes.contains(item.getValue())) {
                            item.setChecked(true);
                        }
                        tagTypeItems.add(item);
                    }
                }

                // On trie les filterItem pour afficher en premier ceux de plus grand poids
                Collections.sort(tagTypeItems, new Comparator<FilterItem<CloudCategory>>() {
                    public int compare(FilterItem<CloudCategory> filterItem1, FilterItem<CloudCategory> filterItem2) {
                        int value1 = filterItem1.getValue().getWeighting();
                        int value2 = filterItem2.getValue().getWeighting();

                        // Integer.compare yields only -1, 0 or 1, so negating it cannot overflow
                        // and gives descending weighting. For example, weightings 3, 7, 1 sort as
                        // 7, 3, 1, and equal weightings keep their array order because
                        // Collections.sort is stable.
                        return Integer.compare(value1, value2) * -1;
                    }
                });

                // On ajoute la section qui contient les categories
                sections.add(new FilterSection(categoriesSectionTitle.getString(getContextContainer()), tagTypeItems));
                // The same sections list now holds the offer-type section followed by the category
                // section.
                setItems(sections);
                return true;
            }

            @Override
            public boolean handleError(int ignored) {
                // Every error returns false; the error code is not used.
                return false;
            }
        };

        // The adapter, output and handler go to ProxyResponseHelper together; categories appear
        // only if handleSuccess runs.
        ProxyResponseHelper.applyOutputStatus(getAdapter(), responseBundleOutput, handler);
    }

    @Override
    protected void applySelection(Set<FilterItem> selectedItems) {
        // The base class handles the selection first; FilterManager then receives the same set and
        // whether the user is connected to an MRApiType.MR account.
        super.applySelection(selectedItems);
        FilterManager.getInstance(getContextContainer()).applySelection(selectedItems, com.calvavik.api.v2.main.oauth.OAuthAccountManager.getInstance().isConnectedToAccount(MRApiType.MR));
    }

}
