/*
 * Post-processes store-address responses. After a fresh, successful retrieval it caches the
 * merchants attached to the addresses. Before the listener is notified, it fetches merchant
 * details for addresses that lack one. Both hooks read addresses through extractStoreAddress. The
 * before-notify hook shares a RequestCounter sized to the address count with its lookup callbacks,
 * and registerHandledElement calls notifyListener with the original input and output on a call for
 * which decrementCounter returns true.
 */
package com.calvavik.api.v2.ralnevel.proxy;

import com.calvavik.api.v2.common.model.BaseMerchant;
import com.calvavik.api.v2.common.model.StoreAddress;
import com.calvavik.api.v2.main.general.ListenerSecurity;
import com.calvavik.api.v2.main.general.RequestCounter;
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

public class StoreAddressProxy
extends MRDefaultProxy
{
    /**
     * Returns the non-null addresses of the response. A method declaring PLACE_DETAIL yields at
     * most one address and the array is never read; otherwise STORE_ADDRESS_ARRAY is read only if
     * declared. Nothing found gives an empty set, never null.
     */
    private Set<StoreAddress> extractStoreAddress(ContextContainer applicationContext,
                                                  ProxyBundleInput proxyBundleInput,
                                                  ProxyBundleOutput proxyBundleOutput)
    {
        Set<StoreAddress> result = new HashSet<StoreAddress>();
        
        if(proxyBundleInput.getProxyMethod().hasReturn(applicationContext, MRMethodReturns.PLACE_DETAIL))
        {
            StoreAddress storeAddress = proxyBundleOutput.getResponseObject(MRMethodReturns.PLACE_DETAIL);
            if(storeAddress != null)
            {
                result.add(storeAddress);
            }
        }
        else
        {
            if(proxyBundleInput.getProxyMethod().hasReturn(applicationContext, MRMethodReturns.STORE_ADDRESS_ARRAY))
            {
                StoreAddress[] storeAddressArray = proxyBundleOutput.getResponseObject(MRMethodReturns.STORE_ADDRESS_ARRAY);
                if(storeAddressArray != null)
                {
                    for(StoreAddress sa : storeAddressArray)
                    {
                        if(sa != null)
                        {
                            result.add(sa);
                        }
                    }
                }
            }
        }
        
        return result;
    }
    
    
    /**
     * Reached once per address, directly or from a merchant-lookup callback. Only a call for which
     * decrementCounter returns true notifies the listener; the others just count down.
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
        // Cached responses are skipped, so only freshly retrieved merchants are written to the
        // cache.
        if(dataFromCache)
        {
            return;
        }
        if(proxyBundleOutput.getStatus() != ProxyOutputStatus.OK)
        {
            return;
        }
        
        Set<StoreAddress> storeAddresses = extractStoreAddress(applicationContext, proxyBundleInput, proxyBundleOutput);
        if(storeAddresses.isEmpty())
        {
            return;
        }
        
        //get merchants
        Set<BaseMerchant> merchants = new HashSet<BaseMerchant>();
        // Addresses without a merchant are skipped. The HashSet keeps a merchant shared by several
        // addresses from being cached more than once, judged by equals.
        for(StoreAddress storeAddress : storeAddresses)
        {
            BaseMerchant merchant = storeAddress.getMerchant();
            if(merchant == null)
            {
                continue;
            }
            merchants.add(merchant);
        }
        //add merchants to cache
        addRetrievedMerchantsToCache(applicationContext, merchants);
    }


    /**
     * Runs for cached data too, since dataFromCache is not checked. Returns false without issuing
     * requests when the status is not OK or no address was extracted.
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
        
        final Set<StoreAddress> storeAddresses = extractStoreAddress(applicationContext, proxyBundleInput, proxyBundleOutput);
        if(storeAddresses.isEmpty())
        {
            return false;
        }
        
        //get merchants info that are null
        ProxySourcesOption proxySourcesOption = ProxySourcesOption.getNoClearOption(proxyBundleInput.getSourcesOption());
        // Sized to the set so that each address yields exactly one registerHandledElement call.
        // For example, with two addresses where only one lacks a merchant, the first counts down
        // at once and the second when its lookup answers, making two calls for a counter of two.
        final RequestCounter requestCounter = new RequestCounter(storeAddresses.size());
        for(final StoreAddress storeAddress : storeAddresses)
        {
            if(storeAddress.getMerchant() != null)
            {//check next store address
                registerHandledElement(requestCounter, proxyListener, proxyBundleInput, proxyBundleOutput, listenerSecurity);
                continue;
            }
            
            // Merchant-detail request keyed by the address's merchant id, reusing the original
            // network option and the sources option derived through getNoClearOption.
            ProxyBundleInput pbi = new ProxyBundleInput(applicationContext,
                                                        ProxyMethodsMerchant.GET_DETAILS,
                                                        proxySourcesOption,
                                                        proxyBundleInput.getNetworkOption(),
                                                        null);
            pbi.addParamValue(MRMethodParameters.ID_MERCHANT_REQUIRED, storeAddress.getMerchantId());
            
            pbi.executeProxyAction(new IProxyListener()
                        {
                            @Override
                            public void onProxyActionExecuted(ProxyBundleInput merchantInput,
                                                              ProxyBundleOutput merchantOutput)
                            {
                                // A missing merchant still counts the address as handled, so the
                                // counter keeps getting its full number of calls; a found merchant
                                // is attached by model reference.
                                BaseMerchant merchant = merchantOutput.getResponseObject(MRMethodReturns.MERCHANT_DETAIL);
                                if(merchant != null)
                                {
                                    storeAddress.setMerchantRef(merchant.getMerchantModelReference());
                                }
                                // Passes the outer input and output, so the listener receives the
                                // address response with its addresses updated in place.
                                registerHandledElement(requestCounter, proxyListener, proxyBundleInput, proxyBundleOutput, listenerSecurity);
                            }
                        });
        }
        
        // True once every address has been counted or has its lookup started; notification is then
        // delivered through registerHandledElement.
        return true;
    }
}
