/*
 * Extends the default proxy for app event requests so that the event's offers carry their
 * merchants. When fresh network data arrives, the merchants already attached to the event's
 * illustrated and non-illustrated offers are collected and cached. Before the listener is
 * notified, each distinct offer without a merchant gets its own merchant detail request. Each
 * offer, whether it needed a request or not, ticks a shared RequestCounter once. The last tick
 * sets the event's two offer lists to the offers that ended up with a merchant and then notifies
 * the listener.
 */
package com.calvavik.api.v2.ralnevel.proxy;

import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.common.model.BaseMerchant;
import com.calvavik.api.v2.main.general.ListenerSecurity;
import com.calvavik.api.v2.main.general.RequestCounter;
import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnType;
import com.calvavik.api.v2.main.proxy.IProxyListener;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.api.v2.ralnevel.model.MRAppEvent;
import com.calvavik.api.v2.ralnevel.proxy.methods.ProxyMethodsMerchant;
import com.calvavik.iosadapters.android.content.ContextContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Extension of default proxy which also retrieves all merchants related to an app event
 */
public class MRAppEventProxy extends MRDefaultProxy {

    // -------------------- some utility methods --------------------

    private MRAppEvent extractMRAppEvent(ProxyBundleOutput bundleOutput) {
        return bundleOutput.getResponseObject(MRMethodReturns.APP_EVENT_DETAILS);
    }

    private List<BaseCoupon> extractOffers(ProxyBundleOutput bundleOutput,
                                           RMNMethodReturnType methodReturn) {

        // A missing array gives an empty list. A present one is wrapped by Arrays.asList, a
        // fixed-size view over that array, so callers only read the result.
        BaseCoupon[] offers = bundleOutput.getResponseObject(methodReturn);
        if (offers == null) {
            return new ArrayList<>();
        } else {
            return Arrays.asList(offers);
        }

    }

    private List<BaseCoupon> getOffersToAssign(List<BaseCoupon> totalList, Set<BaseCoupon> offersToAssign) {

        // Keeps the order of totalList and filters by set membership. Example: total [A, B, C]
        // with assigned {C, A} gives [A, C].
        List<BaseCoupon> assignedElements = new ArrayList<>(offersToAssign.size());

        for (BaseCoupon offer : totalList) {

            if (offersToAssign.contains(offer)) {
                assignedElements.add(offer);
            }

        }

        return assignedElements;

    }

    private void registerHandledElement(RequestCounter requestCounter,
                                        MRAppEvent event,
                                        Set<BaseCoupon> assignedOffers,
                                        IProxyListener sentListener,
                                        ProxyBundleInput bundleInput,
                                        ProxyBundleOutput bundleOutput,
                                        ListenerSecurity listenerSecurity) {

        // The counter starts at the number of distinct offers and this method runs once per offer.
        // Only the call for which decrementCounter reports the target reached goes on to fill the
        // event and notify; earlier calls do nothing.
        boolean counterReached = requestCounter.decrementCounter();
        if (counterReached) {

            // Offers are read again from the original output and narrowed to those with a
            // merchant, so offers whose merchant request returned nothing drop out of both lists.
            List<BaseCoupon> illustratedOffers = this.extractOffers(bundleOutput, MRMethodReturns.APP_EVENT_ILLUSTRATED_OFFERS_ARRAY);
            List<BaseCoupon> nonIllustratedOffers = this.extractOffers(bundleOutput, MRMethodReturns.APP_EVENT_NON_ILLUSTRATED_OFFERS_ARRAY);
            illustratedOffers = getOffersToAssign(illustratedOffers, assignedOffers);
            nonIllustratedOffers = getOffersToAssign(nonIllustratedOffers, assignedOffers);

            event.setIllustratedOffers(illustratedOffers);
            event.setNonIllustratedOffers(nonIllustratedOffers);

            // notify listener
            notifyListener(sentListener, bundleInput, bundleOutput, listenerSecurity);

        }

    }


    // -------------------- implementations --------------------

    @Override
    protected void doAdditionalOperationsAfterRetrievingData(ContextContainer cc,
                                                             ProxyBundleInput sentInput, ProxyBundleOutput sentOutput,
                                                             boolean dataFromCache) {

        // Nothing is stored for data read from the cache.
        if (dataFromCache) {
            return;
        }

        // there must be a valid response

        if (sentOutput.getStatus() != ProxyBundleOutput.ProxyOutputStatus.OK) {
            return;
        }

        MRAppEvent event = this.extractMRAppEvent(sentOutput);
        if (event == null) {
            return;
        }

        List<BaseCoupon> illustratedOffers = this.extractOffers(sentOutput, MRMethodReturns.APP_EVENT_ILLUSTRATED_OFFERS_ARRAY);
        List<BaseCoupon> nonIllustratedOffers = this.extractOffers(sentOutput, MRMethodReturns.APP_EVENT_NON_ILLUSTRATED_OFFERS_ARRAY);

        // create set of merchants (to avoid duplicates) to be added to cache

        Set<BaseMerchant> merchantsToStore = new HashSet<>();

        // Offers with no merchant attached add nothing to the set.
        for (BaseCoupon offer : illustratedOffers) {

            BaseMerchant merchant = offer.getMerchant();
            if (merchant == null) {
                continue;
            }

            merchantsToStore.add(merchant);

        }

        for (BaseCoupon offer : nonIllustratedOffers) {

            BaseMerchant merchant = offer.getMerchant();
            if (merchant == null) {
                continue;
            }

            merchantsToStore.add(merchant);

        }

        // store merchants in cache

        addRetrievedMerchantsToCache(
                cc,
                merchantsToStore
        );

    }

    @Override
    protected boolean doAdditionalOperationsBeforeNotifyingListener(ContextContainer cc,
                                                                    final IProxyListener sentListener,
                                                                    final ProxyBundleInput sentInput, final ProxyBundleOutput sentOutput,
                                                                    final ListenerSecurity sentListenerSecurity,
                                                                    boolean dataFromCache) {

        // Each false return happens before any merchant request is sent and without calling
        // notifyListener here.
        if (sentOutput.getStatus() != ProxyBundleOutput.ProxyOutputStatus.OK) {
            return false;
        }

        MRAppEvent event = this.extractMRAppEvent(sentOutput);
        if (event == null) {
            return false;
        }

        Set<BaseCoupon> offersSet = new HashSet<>();
        List<BaseCoupon> illustratedOffers = this.extractOffers(sentOutput, MRMethodReturns.APP_EVENT_ILLUSTRATED_OFFERS_ARRAY);
        List<BaseCoupon> nonIllustratedOffers = this.extractOffers(sentOutput, MRMethodReturns.APP_EVENT_NON_ILLUSTRATED_OFFERS_ARRAY);
        // all offers of the event, without duplicates
        offersSet.addAll(illustratedOffers);
        offersSet.addAll(nonIllustratedOffers);

        // With no offers there is nothing to wait for, so no counter or request is created.
        if (offersSet.isEmpty()) {
            return false;
        }

        // Merchant requests use a sources option derived from the caller's through
        // getNoClearOption, together with the caller's network option.
        final ProxyBundleInput.ProxySourcesOption finalSourceOption = ProxyBundleInput.ProxySourcesOption.getNoClearOption(sentInput.getSourcesOption());
        // One count per distinct offer; registerHandledElement is called once for each, either
        // from this loop or from a merchant listener.
        final RequestCounter requestCounter = new RequestCounter(offersSet.size());
        final Set<BaseCoupon> assignedOffers = new HashSet<>(illustratedOffers.size());

        for (final BaseCoupon offerWithoutMerchant : offersSet) {

            BaseMerchant possibleCachedMerchant = offerWithoutMerchant.getMerchant();
            if (possibleCachedMerchant != null) {
                // we don't need to retrieve merchant, go directly for callback

                assignedOffers.add(offerWithoutMerchant);

                this.registerHandledElement(
                    requestCounter, event, assignedOffers,
                    sentListener, sentInput, sentOutput, sentListenerSecurity
                );

                continue;

            }

            // The merchant id comes from the offer itself and becomes the parameter of the
            // merchant detail request.
            int realIdMerchant = offerWithoutMerchant.getMerchantId();

            // create the request for the specific merchant
            ProxyBundleInput merchantInput = new ProxyBundleInput(
                    cc,
                    ProxyMethodsMerchant.GET_DETAILS,
                    finalSourceOption,
                    sentInput.getNetworkOption(),
                    null
            );

            merchantInput.addParamValue(MRMethodParameters.ID_MERCHANT_REQUIRED, realIdMerchant);

            IProxyListener listener = new IProxyListener() {
                @Override
                public void onProxyActionExecuted(ProxyBundleInput newSentInput, ProxyBundleOutput newSentOutput) {

                    // merchant request is finished

                    BaseMerchant merchant = newSentOutput.getResponseObject(MRMethodReturns.MERCHANT_DETAIL);
                    // A missing merchant leaves the offer out of assignedOffers, but the counter
                    // is still decremented below so the event can finish.
                    if (merchant != null) {

                        // attach merchant... also to offers inside arrays!
                        offerWithoutMerchant.setMerchantRef(merchant.getMerchantModelReference());

                        assignedOffers.add(offerWithoutMerchant);

                    }

                    // request counter management
                    registerHandledElement(
                        requestCounter, event, assignedOffers,
                        sentListener, sentInput, sentOutput, sentListenerSecurity
                    );

                }
            };

            merchantInput.executeProxyAction(listener);

        }

        // True means the merchant work is under way and notification comes from
        // registerHandledElement. If every offer already had a merchant, that notification has
        // already happened inside the loop.
        return true;

    }

}
