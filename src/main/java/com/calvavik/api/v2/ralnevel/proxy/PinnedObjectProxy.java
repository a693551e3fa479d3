/*
 * Post-processes responses listing pinned objects, each of which points at a merchant or a coupon
 * by model and id. After a fresh, successful retrieval it gathers the pinned models that are
 * already resolved, assigns authors to them and caches them as offers and merchants. Before the
 * listener is notified, it resolves each pinned object lacking a model by issuing a
 * merchant-detail or offer-detail request chosen by its model type. A RequestCounter sized to the
 * number of pinned objects is shared by those callbacks, so the listener is notified through
 * registerHandledElement on a call for which decrementCounter returns true.
 */
package com.calvavik.api.v2.ralnevel.proxy;

import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.common.model.BaseMerchant;
import com.calvavik.api.v2.common.model.PinnedObject;
import com.calvavik.api.v2.common.pinned_object.PinnedObjectModel;
import com.calvavik.api.v2.main.general.ListenerSecurity;
import com.calvavik.api.v2.main.general.RequestCounter;
import com.calvavik.api.v2.main.model.AbstractModel;
import com.calvavik.api.v2.main.proxy.IProxyListener;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput.ProxySourcesOption;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput.ProxyOutputStatus;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.api.v2.ralnevel.proxy.methods.ProxyMethodsMerchant;
import com.calvavik.api.v2.ralnevel.proxy.methods.ProxyMethodsOffer;
import com.calvavik.iosadapters.android.content.ContextContainer;

import java.util.HashSet;
import java.util.Set;

public class PinnedObjectProxy
extends MRDefaultProxy
{
    /**
     * Reads PINNED_OBJECT_ARRAY without checking whether the method declares it. Returns an empty
     * set rather than null when the array is absent, and drops null entries, so callers only test
     * isEmpty.
     */
    private Set<PinnedObject> extractPinnedObjects(ProxyBundleOutput proxyBundleOutput)
    {
        Set<PinnedObject> result = new HashSet<PinnedObject>();
        
        PinnedObject[] pinnedObjects = proxyBundleOutput.getResponseObject(MRMethodReturns.PINNED_OBJECT_ARRAY);
        if(pinnedObjects == null)
        {
            return result;
        }
        
        for(PinnedObject po : pinnedObjects)
        {
            if(po != null)
            {
                result.add(po);
            }
        }
        return result;
    }
    
    
    /**
     * Reached once per pinned object: directly when nothing needs resolving or the model is
     * unsupported, otherwise from the lookup callback. Only a call for which decrementCounter
     * returns true notifies the listener.
     */
    private void registerHandledElement(RequestCounter requestCounter,
                                        IProxyListener proxyListener,
                                        ProxyBundleInput proxyBundleInput,
                                        ProxyBundleOutput proxyBundleOutput,
                                        ListenerSecurity listenerSecurity)
    {
        if(!requestCounter.decrementCounter())
        {
            return;
        }
        
        notifyListener(proxyListener, proxyBundleInput, proxyBundleOutput, listenerSecurity);
    }
    
    /* ======================================================================
     * methods extending MRDefaultProxy
     * ======================================================================*/
    @Override
    protected void doAdditionalOperationsAfterRetrievingData(ContextContainer applicationContext,
                                                             ProxyBundleInput proxyBundleInput,
                                                             ProxyBundleOutput proxyBundleOutput,
                                                             boolean dataFromCache)
    {
        // Cached responses are left untouched; authors and cache entries come only from freshly
        // retrieved data.
        if(dataFromCache)
        {
            return;
        }
        if(proxyBundleOutput.getStatus() != ProxyOutputStatus.OK)
        {
            return;
        }
        
        Set<PinnedObject> pinnedObjects = extractPinnedObjects(proxyBundleOutput);
        if(pinnedObjects.isEmpty())
        {
            return;
        }
        
        // Only pinned objects whose model is already present contribute; unresolved ones are left
        // to the lookups in the hook below. The set may mix merchants and coupons.
        Set<AbstractModel> pinnedModels = new HashSet<AbstractModel>();
        for(PinnedObject po : pinnedObjects)
        {
            AbstractModel pinnedModel = po.getPinnedModel();
            if(pinnedModel == null)
            {
                continue;
            }
            pinnedModels.add(pinnedModel);
        }
        
        //assign authors to coupon
        assignRetrievedAuthorsToOffers(proxyBundleOutput, MRMethodReturns.AUTHORS_INFO_ARRAY, pinnedModels);
        
        //add elements to cache
        addRetrievedOffersAndMerchantsToCache(applicationContext, pinnedModels);
    }


    /**
     * Runs for cached as well as fresh data, since dataFromCache is not checked. Returns false
     * without starting requests when the status is not OK or no pinned objects were found.
     */
    @Override
    protected boolean doAdditionalOperationsBeforeNotifyingListener(ContextContainer applicationContext,
                                                                    final IProxyListener proxyListener,
                                                                    final ProxyBundleInput proxyBundleInput,
                                                                    final ProxyBundleOutput proxyBundleOutput,
                                                                    final ListenerSecurity listenerSecurity,
                                                                    boolean dataFromCache)
    {
        if(proxyBundleOutput.getStatus() != ProxyOutputStatus.OK)
        {
            return false;
        }
        
        final Set<PinnedObject> pinnedObjects = extractPinnedObjects(proxyBundleOutput);
        if(pinnedObjects.isEmpty())
        {
            return false;
        }
        
        ProxySourcesOption proxySourcesOption = ProxySourcesOption.getNoClearOption(proxyBundleInput.getSourcesOption());
        // The counter equals the set size, and every branch of the loop produces exactly one
        // registerHandledElement call. For example, with four objects, one resolved, one merchant,
        // one coupon and one of another model, two count down immediately and two when their
        // lookups answer.
        final RequestCounter requestCounter = new RequestCounter(pinnedObjects.size());
        for(final PinnedObject pinnedObject : pinnedObjects)
        {
            if(pinnedObject.getPinnedModel() != null)
            {//check next pinned object
                registerHandledElement(requestCounter, proxyListener, proxyBundleInput, proxyBundleOutput, listenerSecurity);
                continue;
            }
            
            // Only MERCHANT and COUPON models are looked up; any other model, including null,
            // falls through to the final branch.
            PinnedObjectModel model = pinnedObject.getModel();
            if(model == PinnedObjectModel.MERCHANT)
            {
                // Merchant lookup keyed by the pinned object's model id, reusing the original
                // network option and the derived sources option.
                ProxyBundleInput pbi = new ProxyBundleInput(applicationContext,
                                                            ProxyMethodsMerchant.GET_DETAILS,
                                                            proxySourcesOption,
                                                            proxyBundleInput.getNetworkOption(),
                                                            null);
                pbi.addParamValue(MRMethodParameters.ID_MERCHANT_REQUIRED, pinnedObject.getModelId());
                
                pbi.executeProxyAction(new IProxyListener()
                                            {
                                                @Override
                                                public void onProxyActionExecuted(ProxyBundleInput merchantInput,
                                                                                  ProxyBundleOutput merchantOutput)
                                                {
                                                    // Whether or not the merchant was found, the object
                                                    // is counted as handled so the counter still reaches
                                                    // its final call; a found merchant is attached
                                                    // through its model reference.
                                                    BaseMerchant merchant = merchantOutput.getResponseObject(MRMethodReturns.MERCHANT_DETAIL);
                                                    if(merchant != null)
                                                    {
                                                        pinnedObject.setPinnedModelRef(merchant.getModelReference());
                                                    }
                                                    
                                                    registerHandledElement(requestCounter,
                                                            proxyListener,
                                                            proxyBundleInput,
                                                            proxyBundleOutput,
                                                            listenerSecurity);
                                                }
                                            });
            }
            else if(model == PinnedObjectModel.COUPON)
            {
                // Offer lookup keyed by the same model id, but passed as the coupon id parameter.
                ProxyBundleInput pbi = new ProxyBundleInput(applicationContext,
                                                            ProxyMethodsOffer.GET_DETAILS,
                                                            proxySourcesOption,
                                                            proxyBundleInput.getNetworkOption(),
                                                            null);
                pbi.addParamValue(MRMethodParameters.ID_COUPON_REQUIRED, pinnedObject.getModelId());
                
                pbi.executeProxyAction(new IProxyListener()
                                            {
                                                @Override
                                                public void onProxyActionExecuted(ProxyBundleInput couponInput,
                                                                                  ProxyBundleOutput couponOutput)
                                                {
                                                    // Mirrors the merchant callback: a found coupon is
                                                    // attached by model reference, and the object is
                                                    // counted either way.
                                                    BaseCoupon coupon = couponOutput.getResponseObject(MRMethodReturns.OFFER_DETAIL);
                                                    if(coupon != null)
                                                    {
                                                        pinnedObject.setPinnedModelRef(coupon.getModelReference());
                                                    }
                                                    
                                                    // Notifies with the outer pinned-object response
                                                    // rather than the coupon response, so the listener
                                                    // sees the pinned objects updated in place.
                                                    registerHandledElement(requestCounter,
                                                                            proxyListener,
                                                                            proxyBundleInput,
                                                                            proxyBundleOutput,
                                                                            listenerSecurity);                                                }
                                            });
            }
            else
            {//check next pinned object
                // Pinned objects of other models cannot be resolved here, but they still have to
                // count down or the listener would never be notified.
                registerHandledElement(requestCounter, proxyListener, proxyBundleInput, proxyBundleOutput, listenerSecurity);
                continue;
            }
        }
        
        // True once every pinned object has been counted or has a lookup in flight; notification
        // then comes from registerHandledElement.
        return true;
    }
}
