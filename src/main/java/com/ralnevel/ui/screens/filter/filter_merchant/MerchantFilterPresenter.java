package com.ralnevel.ui.screens.filter.filter_merchant;

import com.ralnevel.errors.ProxyResponseHelper;
import com.ralnevel.cache.FilterItem;
import com.ralnevel.cache.FilterListBase;
import com.ralnevel.cache.FilterSection;
import com.ralnevel.cache.OfferTypeFilterItem;
import com.ralnevel.cache.TagFilterItem;
import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.common.model.CloudTag;
import com.calvavik.api.v2.common.model.submodel.OfferType;
import com.calvavik.api.v2.main.proxy.IProxyListener;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.api.v2.ralnevel.proxy.methods.ProxyMethodsOffer;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.views.listview.ResponseHandler;
import com.calvavik.ui.wrappers.ButtonWrapper;
import com.calvavik.ui.wrappers.QuantityStringWrapper;
import com.calvavik.ui.wrappers.ResourceStringWrapper;
import com.calvavik.utils_common.CouponUtils;

import app.core.ui.list.ListPresenter;
import app.core.ui.mvp.list.ListViewController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Filter screen for one merchant's offers. Offer types and tags are built from the cached offer
 * list, each item shows a live count, and the page text shows how many offers the whole selection
 * matches.
 */
public class MerchantFilterPresenter extends FilterListBase implements IProxyListener {

    private final int merchantId;
    private final ResourceStringWrapper offersSectionTitle;
    private final ResourceStringWrapper tagsSectionTitle;
    private final QuantityStringWrapper countText;
    private final ResourceStringWrapper noResultsText;

    /**
     * Both maps stay null until the first successful response. refreshCounts looks up every listed
     * item in them, so items must only be built from their keys.
     */
    private int totalOffers = 0;
    private Map<OfferType, List<BaseCoupon>> offersByType = null;
    private Map<CloudTag, List<BaseCoupon>> couponsByTag = null;

    private final Set<OfferType> selectedOfferTypes;
    private final Set<TagFilterKey> selectedTagIds;

    public MerchantFilterPresenter(ContextContainer contextContainer, ListPresenter view, ListViewController listViewController,
                                   ButtonWrapper pageWrapperController,
                                   int merchantId,
                                   ResourceStringWrapper offersSectionTitle, ResourceStringWrapper tagsSectionTitle,
                                   QuantityStringWrapper countText, ResourceStringWrapper noResultsText,
                                   Set<OfferType> selectedOfferTypes, Set<Integer> selectedTagIds) {
        super(contextContainer, view, listViewController, pageWrapperController);
        this.merchantId = merchantId;
        this.offersSectionTitle = offersSectionTitle;
        this.tagsSectionTitle = tagsSectionTitle;
        this.countText = countText;
        this.noResultsText = noResultsText;
        // The offer-type set is kept as passed, not copied. Tag ids are wrapped as TagFilterKey so
        // preselection matches on id alone.
        this.selectedOfferTypes = selectedOfferTypes;
        this.selectedTagIds = TagFilterKey.fromIdSet(selectedTagIds);
    }

    /**
     * Checked items of one kind are combined as a union, and the two kinds are intersected.
     * Example: checked types give offers {1,2,3}, checked tags give {2,3,4}, so the result is
     * {2,3}. When only one kind has checked items, its union is used as is.
     */
    private void refreshCounts() {
        int resultsCount = 0;
        // On prend le nombre d'offres qui sont dans les categories selectionnees
        final Set<BaseCoupon> offersFromCategories = new HashSet<>();
        final Set<BaseCoupon> offersFromTags = new HashSet<>();
        int selectedItems = 0;
        for (Object object : getAdapter().getItems()) {
            if (object instanceof FilterItem) {
                FilterItem filterItem = (FilterItem) object;
                if (filterItem.isChecked()) {
                    selectedItems++;
                    // SI LES OFFRES SONT COCHEES
                    if (filterItem.getValue() instanceof OfferType) {
                        // On veut ajouter les offres de cette categorie
                        List<BaseCoupon> offers = offersByType.get(filterItem.getValue());
                        // Never null here, since every offer-type item was built from a key of
                        // offersByType.
                        for (BaseCoupon offer : offers) {
                            // On ajoute si l'offre n'existe pas encore
                            if (!offersFromCategories.contains(offer)) {
                                offersFromCategories.add(offer);
                            }
                        }
                    }
                    // SI LES TAGS SONT COCHES
                    else if (filterItem.getValue() instanceof CloudTag){
                        // Tag items are built from couponsByTag keys, so this lookup always finds
                        // a list.
                        List<BaseCoupon> offers = couponsByTag.get(filterItem.getValue());
                        for (BaseCoupon offer : offers) {
                            if (!offersFromTags.contains(offer)) {
                                offersFromTags.add(offer);
                            }
                        }
                    }
                }
            }
        }
        // On fait l'intersection entre les categories et les tags
        Set<BaseCoupon> offers = new HashSet<>(offersFromCategories);
        if( offers.isEmpty() ){
            // Si aucune offre ne vient des categories, on prend les offres des tags
            offers = offersFromTags;
        }
        else if( !offersFromTags.isEmpty() ){
            // Les filtres de categories et de tags sont tous les deux remplis,
            // On prend l'intersection des deux ensembles.
            offers.retainAll(offersFromTags);
        }
        // resultsCount only matters once something is checked. With nothing checked, totalOffers
        // is shown; a zero result disables the action and shows noResultsText.
        resultsCount = offers.size();


        // On affiche le nombre d'offres correspondant au filtrage
        if (selectedItems == 0) {
            // S'il n'y a pas d'items selectionnes => on montre le nombre total d'offres
            pageWrapper.setEnabled(true);
            // The count is passed twice: once to pick the plural form and once as the format
            // argument.
            pageWrapper.setText(countText.getQuantityString(getContextContainer(), totalOffers, totalOffers));
        } else if (resultsCount <= 0) {
            // S'il n'y a pas d'items avec lesquelles la recherche filtree peut etre lancee, on indique que l'on ne peut pas lancer la recherche
            pageWrapper.setEnabled(false);
            pageWrapper.setText(noResultsText.getString(getContextContainer()));
        } else{
            // Des offres correspondent : on active le bouton et on affiche leur nombre
            pageWrapper.setEnabled(true);
            pageWrapper.setText(countText.getQuantityString(getContextContainer(), resultsCount, resultsCount));
        }

        // On met a jour le compteur sur l'item
        int itemCount = getAdapter().getItemCount();
        for (int i = 0; i < itemCount; ++i) {
            Object data = getAdapter().getItem(i);
            if (!(data instanceof FilterItem)) {
                continue;
            }
            FilterItem<?> categoryItem = (FilterItem) data;
            int counter = 0;
            Object value = categoryItem.getValue();
            if(value instanceof OfferType){
                OfferType offerType = (OfferType) value;
                // S'il n'y a pas de tags, on ajoute le nombre total d'offres correspondant a ce type
                if( offersFromTags.isEmpty() ) {
                    counter = offersByType.get(offerType).size(); // categories
                }
                else{
                    // Sinon, pour les offres de cette categorie, on regarde le nombre d'elements qui
                    // appartiennent aux offres des tags
                    for (BaseCoupon c : offersByType.get(offerType)) {
                        if( offersFromTags.contains(c) ){
                            counter++;
                        }
                    }
                }
            }
            else if(value instanceof CloudTag){
                CloudTag tag = (CloudTag) value;
                if( offersFromCategories.isEmpty() ) {
                    counter = couponsByTag.get(tag).size();
                }
                else{
                    // Ici on doit regarder tt les coupons selon un tag et regarder s'il appartiennent également
                    // a la liste des categories
                    List<BaseCoupon> coupons = couponsByTag.get(tag);
                    for (BaseCoupon c : coupons) {
                        if( offersFromCategories.contains(c) ){
                            counter++;
                        }
                    }
                }
            }
            // Every filter item gets its count rewritten on each pass, checked or not, and is
            // redrawn.
            categoryItem.setId(counter);
            getAdapter().notifyItemChanged(i); // on refresh la vue de l'item
        }

    }

    @Override
    protected void refresh() {
        // Reads the merchant's offers from the cache only and stores nothing; latitude and
        // longitude are sent as 0.0.
        final ProxyBundleInput input = new ProxyBundleInput(getContextContainer(), ProxyMethodsOffer.GET_BY_MERCHANT, ProxyBundleInput.ProxySourcesOption.GET_FROM_CACHE_ONLY, ProxyBundleInput.ProxyNetworkOption.NO_CACHE, null);
        input.addParamValue(MRMethodParameters.ID_MERCHANT_REQUIRED, merchantId);
        input.addParamValue(MRMethodParameters.LATITUDE_OPTIONAL, 0.0);
        input.addParamValue(MRMethodParameters.LONGITUDE_OPTIONAL, 0.0);
        input.addParamValue(MRMethodParameters.HAS_TAGS_INFO, true);
        actionsPool.executeProxyAction(this, input);
    }

    @Override
    public void onProxyActionExecuted(ProxyBundleInput bundleInput, final ProxyBundleOutput responseBundleOutput) {
        ResponseHandler handler = new ResponseHandler() {
            @Override
            public boolean handleSuccess() {
                final BaseCoupon[] coupons = responseBundleOutput.getResponseObject(MRMethodReturns.OFFERS_ARRAY);
                final CloudTag[] tags = responseBundleOutput.getResponseObject(MRMethodReturns.TAGS_ARRAY);
                // Both arrays are required; empty arrays still pass this check.
                if ( (coupons == null) || (tags == null) ){
                    return false;
                }

                // totalOffers is shown when nothing is checked and is the limit a group must stay
                // under to become an item.
                totalOffers = coupons.length;
                final List<FilterSection> sections = new ArrayList<>();

                // offres
                final List<BaseCoupon> offers = Arrays.asList(coupons);
                offersByType = CouponUtils.groupByOfferType(offers);
                // A type section appears only with at least two offer types; a single type could
                // not narrow the list.
                if( offersByType.size() > 1) {
                    final List<FilterItem<OfferType>> items = new ArrayList<>();
                    for (Map.Entry<OfferType, List<BaseCoupon>> entry : offersByType.entrySet()) {
                        // On ne prend le nombre d'offre par categorie seulement si
                        // le nombre d'offres de cette categorie est inferieur au nombre total
                        int countItems = entry.getValue().size();
                        // A group holding every offer would not narrow the list, so it gets no
                        // item.
                        if (countItems >= totalOffers) {
                            continue;
                        }
                        FilterItem<OfferType> item = new OfferTypeFilterItem(entry.getValue().size(), entry.getKey(), getContextContainer());
                        if (selectedOfferTypes.contains(item.getValue())) {
                            item.setChecked(true);
                        }
                        items.add(item);
                    }

                    // On trie les filterItem par identifiant de type d'offre
                    Collections.sort(items, new Comparator<FilterItem<OfferType>>() {
                        public int compare(FilterItem<OfferType> filterItem1, FilterItem<OfferType> filterItem2) {
                            return Integer.valueOf(filterItem1.getValue().getId()).compareTo(filterItem2.getValue().getId());
                        }
                    });

                    // On ajoute la section qui contient les types d'offre
                    sections.add(new FilterSection(offersSectionTitle.getString(getContextContainer()), items));
                }

                // LES TAGS
                couponsByTag = CouponUtils.groupByTag(Arrays.asList(tags), offers);
                if( couponsByTag.size() > 1 ) {
                    final List<FilterItem<CloudTag>> items = new ArrayList<>();
                    for (Map.Entry<CloudTag, List<BaseCoupon>> entry : couponsByTag.entrySet()) {
                        int countItems = entry.getValue().size();
                        // On ne prend le nombre d'offre par tags seulement s'il est inferieur au TOTAL
                        if (countItems >= totalOffers) {
                            continue;
                        }
                        FilterItem<CloudTag> item = new TagFilterItem(countItems, entry.getKey());
                        // Preselection compares tag ids through TagFilterKey, not CloudTag
                        // objects.
                        if (selectedTagIds.contains(TagFilterKey.fromTagItem(item))) {
                            item.setChecked(true);
                        }
                        items.add(item);
                    }

                    // On trie les filterItem pour les afficher par ordre alphabetique
                    Collections.sort(items, new Comparator<FilterItem<CloudTag>>() {
                        public int compare(FilterItem<CloudTag> filterItem1, FilterItem<CloudTag> filterItem2) {
                            // String.compareTo is case-sensitive, so uppercase ASCII letters sort
                            // before lowercase ones.
                            return filterItem1.getValue().getName().compareTo(filterItem2.getValue().getName());
                        }
                    });

                    // On ajoute la section qui contient les tags
                    sections.add(new FilterSection(tagsSectionTitle.getString(getContextContainer()), items));
                }


                // Both sections are skipped when the merchant has only one offer type and at most
                // one tag group.
                if (sections.isEmpty()) {
                    // No sections, this screen should not have been displayed!
                    throw new IllegalStateException("There are no filters, this screen must not be displayed in this case");
                }
                // setItems must run before refreshCounts, which reads the adapter's items and
                // their checked state.
                setItems(sections);
                refreshCounts();

                return true;
            }

            @Override
            public boolean handleError(int ignored) {
                return false;
            }
        };

        ProxyResponseHelper.applyOutputStatus(getAdapter(), responseBundleOutput, handler);
    }

    @Override
    public void onItemSelected(ListViewController listViewController, Object data) {
        super.onItemSelected(listViewController, data);
        // Recount after the parent's handling, so counts reflect the new checked state.
        refreshCounts();
    }

    @Override
    public void deselectAll() {
        super.deselectAll();
        // With nothing checked, the recount shows the total offer count again.
        refreshCounts();
    }
}
