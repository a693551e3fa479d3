/*
 * Post-processes offer responses from the proxy layer. After a fresh, successful retrieval it
 * attaches author info and caches the coupons' merchants. Before the listener is notified, it
 * fills in missing merchants with one merchant-detail request per coupon. Both hooks start from
 * extractCoupons, and a RequestCounter sized to the coupon count, shared by the lookup callbacks,
 * gates registerHandledElement. As a result notifyListener runs only on a call for which
 * decrementCounter returns true, and it receives the original input and output rather than the
 * merchant responses.
 */
package com.calvavik.api.v2.ralnevel.proxy;

import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.common.model.BaseMerchant;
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
import com.calvavik.iosadapters.android.content.ContextContainer;

import java.util.HashSet;
import java.util.Set;

public class OfferProxy
extends MRDefaultProxy
{
    /**
     * Collects the non-null coupons of the response. When the method declares OFFER_DETAIL it
     * yields at most one coupon and the array is never read; otherwise COUPONS_STORE_ARRAY is read
     * only if declared. Returns an empty set rather than null when nothing is found, so callers
     * only test isEmpty.
     */
    private Set<AbstractModel> extractCoupons(ContextContainer applicationContext,
                                              ProxyBundleInput proxyBundleInput,
                                              ProxyBundleOutput proxyBundleOutput)
    {
        Set<AbstractModel> result = new HashSet<AbstractModel>();
        if(proxyBundleInput.getProxyMethod().hasReturn(applicationContext, MRMethodReturns.OFFER_DETAIL))
        {
            BaseCoupon coupon = proxyBundleOutput.getResponseObject(MRMethodReturns.OFFER_DETAIL);
            if(coupon != null)
            {
                result.add(coupon);
            }
        }
        else
        {
            // Stays null when the method has no array return, which the null check below treats
            // like an empty response.
            BaseCoupon[] coupons = null;
            if(proxyBundleInput.getProxyMethod().hasReturn(applicationContext, MRMethodReturns.COUPONS_STORE_ARRAY))
            {
                coupons = proxyBundleOutput.getResponseObject(MRMethodReturns.COUPONS_STORE_ARRAY);
            }
            if(coupons != null)
            {
                for(BaseCoupon coupon : coupons)
                {
                    if(coupon != null)
                    {
                        result.add(coupon);
                    }
                }
            }
        }
        return result;
    }
    
    
    /**
     * Reached once per coupon, either directly or from a lookup callback. Calls for which
     * decrementCounter returns false only count down; the listener is notified on a call that
     * returns true.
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
        // Cached responses are skipped, so authors and merchants are only assigned and cached for
        // freshly retrieved data.
        if(dataFromCache)
        {
            return;
        }
        if(proxyBundleOutput.getStatus() != ProxyOutputStatus.OK)
        {
            return;
        }
        
        Set<AbstractModel> coupons = extractCoupons(applicationContext, proxyBundleInput, proxyBundleOutput);
        if(coupons.isEmpty())
        {
            return;
        }
        
        // Authors come from the same response's AUTHORS_INFO_ARRAY and are matched against the
        // extracted coupons.
        assignRetrievedAuthorsToOffers(proxyBundleOutput, MRMethodReturns.AUTHORS_INFO_ARRAY, coupons);
        
        //add merchants to cache
        Set<BaseMerchant> merchants = new HashSet<BaseMerchant>();
        // The cast holds because extractCoupons adds only BaseCoupon instances. Collecting into a
        // HashSet stops a merchant shared by several coupons from being added more than once (by
        // equals).
        for(AbstractModel coupon : coupons)
        {
            BaseMerchant merchant = ((BaseCoupon)coupon).getMerchant();
            if(merchant == null)
            {
                continue;
            }
            merchants.add(merchant);
        }
        addRetrievedMerchantsToCache(applicationContext, merchants);
    }
    
    @Override
    protected boolean doAdditionalOperationsBeforeNotifyingListener(ContextContainer applicationContext,
            final IProxyListener proxyListener,
            final ProxyBundleInput proxyBundleInput,
            final ProxyBundleOutput proxyBundleOutput,
            final ListenerSecurity listenerSecurity,
            boolean dataFromCache)
    {
        // Unlike the hook above, this one also runs for cached data. Returning false on a non-OK
        // status or an empty coupon set means no lookup was started.
        if(proxyBundleOutput.getStatus() != ProxyOutputStatus.OK)
        {
            return false;
        }
        
        final Set<AbstractModel> coupons = extractCoupons(applicationContext, proxyBundleInput, proxyBundleOutput);
        if(coupons.isEmpty())
        {
            return false;
        }
        
        //get merchants info that are null
        ProxySourcesOption proxySourcesOption = ProxySourcesOption.getNoClearOption(proxyBundleInput.getSourcesOption());
        // Each coupon leads to exactly one registerHandledElement call. For example, with three
        // coupons of which one already has a merchant, that one counts down at once and the other
        // two count down when their lookups call back. Sub-requests reuse the original network
        // option and a sources option derived through getNoClearOption.
        final RequestCounter requestCounter = new RequestCounter(coupons.size());
        for(AbstractModel coupon : coupons)
        {
            BaseCoupon baseCoupon = (BaseCoupon)coupon;
            if(baseCoupon.getMerchant() != null)
            {//check next coupon
                registerHandledElement(requestCounter, proxyListener, proxyBundleInput, proxyBundleOutput, listenerSecurity);
                continue;
            }
            
            // Merchant-detail request keyed by the coupon's merchant id, with no listener-security
            // argument.
            ProxyBundleInput pbi = new ProxyBundleInput(applicationContext,
                                                        ProxyMethodsMerchant.GET_DETAILS,
                                                        proxySourcesOption,
                                                        proxyBundleInput.getNetworkOption(),
                                                        null);
            pbi.addParamValue(MRMethodParameters.ID_MERCHANT_REQUIRED, baseCoupon.getMerchantId());
            
            pbi.executeProxyAction(new IProxyListener()
                        {
                            @Override
                            public void onProxyActionExecuted(ProxyBundleInput merchantInput,
                                                              ProxyBundleOutput merchantOutput)
                            {
                                // A missing merchant still counts the coupon as handled, so the
                                // counter always gets its full number of calls; only a found
                                // merchant is linked to the coupon by model reference.
                                BaseMerchant merchant = merchantOutput.getResponseObject(MRMethodReturns.MERCHANT_DETAIL);
                                if(merchant != null)
                                {
                                    baseCoupon.setMerchantRef(merchant.getMerchantModelReference());
                                }
                                // Passes the outer input and output, so the listener receives the
                                // coupon response whose coupons were just updated in place.
                                registerHandledElement(requestCounter, proxyListener, proxyBundleInput, proxyBundleOutput, listenerSecurity);
                            }
                        });
        }
        
        // True once every coupon has been counted or had its lookup started; notification then
        // happens through registerHandledElement.
        return true;
    }
    
}
