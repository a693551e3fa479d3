/*
 * Supplies the MR-specific pieces of a pinned-object manager whose shared logic lives in
 * PinnedObjectsMultipleManager. It builds the network request that fetches the pinned list, the
 * network-only requests that add or remove pinned objects, and the cache entry that stores the
 * local list. It also picks the add or remove method type from the action and reports login state
 * from the MR OAuth account. A single instance is created lazily through getInstance and kept in a
 * volatile static field.
 */
package com.calvavik.api.v2.ralnevel.user;

import com.calvavik.api.v2.common.model.PinnedObject;
import com.calvavik.api.v2.common.pinned_object.PinnedObjectAction;
import com.calvavik.api.v2.common.pinned_object.PinnedObjectModel;
import com.calvavik.api.v2.common.pinned_object.PinnedObjectType;
import com.calvavik.api.v2.common.pinned_object.PinnedObjectsManager;
import com.calvavik.api.v2.common.pinned_object.PinnedObjectsMultipleManager;
import com.calvavik.api.v2.common.user.LogoutListener;
import com.calvavik.api.v2.main.cache.ICacheMethodType;
import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInputAdd;
import com.calvavik.api.v2.main.model.ModelReference;
import com.calvavik.api.v2.main.oauth.OAuthAccountManager;
import com.calvavik.api.v2.main.proxy.IProxyMethodType;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.api.v2.ralnevel.cache.methods.CacheMethodsPinnedObject;
import com.calvavik.api.v2.ralnevel.general.MRApiType;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.api.v2.ralnevel.proxy.methods.ProxyMethodsPinnedObject;
import com.calvavik.iosadapters.android.content.ContextContainer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MRPinnedObjectsManager extends PinnedObjectsMultipleManager {

    /**
     * Volatile so that a thread reading a non-null reference outside the lock sees a fully
     * constructed manager.
     */
    protected static volatile MRPinnedObjectsManager instance;

    protected MRPinnedObjectsManager(ContextContainer contextContainer) {
        super(contextContainer);
    }

    /**
     * Once the instance exists, later calls return it and ignore the contextContainer they pass
     * in.
     */
    public static MRPinnedObjectsManager getInstance(ContextContainer contextContainer) {
        if(instance == null) {
            // Locks on the PinnedObjectsManager class object rather than this class, so the lock
            // is shared with any code synchronizing on that class.
            synchronized (PinnedObjectsManager.class) {
                // Rechecks inside the lock so two threads that both passed the outer null check
                // cannot each create an instance.
                if(instance == null)
                    instance = new MRPinnedObjectsManager(contextContainer);
            }
        }
        return instance;
    }

    /**
     * Returns a formatted cache bundle input, containing the local list of pinned objects
     * @return cache bundle input
     */
    @Override
    protected CacheBundleInputAdd getCacheBundleInputAdd()
    {
        CacheBundleInputAdd cacheInput = new CacheBundleInputAdd(contextContainer, CacheMethodsPinnedObject.GET_LIST,CacheBundleInputAdd.AddOption.REPLACE_IF_EXISTING);
        // Uses the same sort value and limit of 100 that getProxyInputGetList sends over the
        // network.
        cacheInput.addParamValue(MRMethodParameters.PINNED_OBJECT_SORT,"dateAddDesc");
        cacheInput.addParamValue(MRMethodParameters.LIMIT, 100);
        // The array size and the stored count both come from the current local list, so three
        // local references give a three-element array and a count of 3.
        int pinnedCount = localPinnedObjects.size();
        PinnedObject[] pinnedObjectsArray = new PinnedObject[pinnedCount];
        int i = 0;
        // Fills the array in the iteration order of localPinnedObjects, unwrapping each
        // ModelReference with get().
        for(ModelReference<PinnedObject> mr : localPinnedObjects)
            pinnedObjectsArray[i++] = mr.get();
        cacheInput.addObjectToStore(MRMethodReturns.PINNED_OBJECT_ARRAY,pinnedObjectsArray);
        cacheInput.addObjectToStore(MRMethodReturns.PINNED_OBJECT_COUNT, pinnedCount);
        return cacheInput;
    }

    @Override
    protected ICacheMethodType getCacheMethodGetList() {
        return CacheMethodsPinnedObject.GET_LIST;
    }

    @Override
    protected ProxyBundleInput getProxyInputGetList(ProxyBundleInput.ProxySourcesOption proxySourcesOption, LogoutListener logoutListener) {
        // Writes the response into the cache through ADD_IN_CACHE; the caller decides the source
        // option.
        ProxyBundleInput proxyBundleInput = new ProxyBundleInput(contextContainer, ProxyMethodsPinnedObject.GET_LIST, proxySourcesOption, ProxyBundleInput.ProxyNetworkOption.ADD_IN_CACHE, logoutListener);
        // Asks the server to join the related Coupon and Merchant objects into each pinned object.
        proxyBundleInput.addParamValue(MRMethodParameters.PINNED_OBJECT_JOINS, new String[]{"Coupon", "Merchant"});
        proxyBundleInput.addParamValue(MRMethodParameters.PINNED_OBJECT_SORT, "dateAddDesc");
        proxyBundleInput.addParamValue(MRMethodParameters.LIMIT, 100);
        proxyBundleInput.addParamValue(MRMethodParameters.WITH_AUTHORS_INFO, true);
        // 5 × 24 × 3600 × 1000 = 432,000,000 ms, so the filter date is now minus five days. The
        // long literals keep the product from overflowing int.
        proxyBundleInput.addParamValue(MRMethodParameters.FILTER_COUPONS_EXPIRED_AFTER, new Date((new Date()).getTime() - 5L * 24L * 3600L * 1000L));
        return proxyBundleInput;
    }

    @Override
    protected ProxyBundleInput getProxyInputSend(PinnedObjectAction pinnedObjectAction, List<PinnedObject> pinnedObjects, PinnedObjectType pinnedObjectType, PinnedObjectModel pinnedObjectModel, LogoutListener logoutListener) {
        // Add and remove go to the network only and are never cached.
        ProxyBundleInput proxyBundleInput = new ProxyBundleInput(contextContainer, getSendMethodType(pinnedObjectAction), ProxyBundleInput.ProxySourcesOption.GET_FROM_NETWORK_ONLY, ProxyBundleInput.ProxyNetworkOption.NO_CACHE, logoutListener);
        List<String> pinnedObjectsIdsList = new ArrayList<String>();
        // Sends model ids as strings; an empty pinnedObjects list sends an empty id list.
        for(PinnedObject pinnedObject : pinnedObjects)
            pinnedObjectsIdsList.add(String.valueOf(pinnedObject.getModelId()));
        proxyBundleInput.addParamValue(MRMethodParameters.PINNED_OBJECT_IDS_ARRAY, pinnedObjectsIdsList);
        // Type and model are sent as their JSON values and apply to every id in the batch.
        proxyBundleInput.addParamValue(MRMethodParameters.PINNED_OBJECT_TYPE_REQUIRED, pinnedObjectType.getJSONValue());
        proxyBundleInput.addParamValue(MRMethodParameters.PINNED_OBJECT_MODEL_REQUIRED, pinnedObjectModel.getJSONValue());
        return proxyBundleInput;
    }

    @Override
    protected PinnedObject[] getResponseObjectGetList(ProxyBundleOutput proxyBundleOutput) {
        // Reads the same PINNED_OBJECT_ARRAY entry that getCacheBundleInputAdd stores in the
        // cache.
        return proxyBundleOutput.getResponseObject(MRMethodReturns.PINNED_OBJECT_ARRAY);
    }

    @Override
    protected IProxyMethodType getSendMethodType(final PinnedObjectAction pinnedObjectAction) {
        // Maps ADD and REMOVE to their proxy methods by identity comparison.
        if(pinnedObjectAction == PinnedObjectAction.ADD)
            return ProxyMethodsPinnedObject.ADD;
        if(pinnedObjectAction == PinnedObjectAction.REMOVE)
            return ProxyMethodsPinnedObject.REMOVE;
        // Any other action yields null, which getProxyInputSend passes directly into the
        // ProxyBundleInput constructor.
        return null;
    }

    @Override
    protected boolean isLogged() {
        // Counts as logged in only when OAuthAccountManager reports a connected account for the MR
        // API type.
        return OAuthAccountManager.getInstance().isConnectedToAccount(MRApiType.MR);
    }
}
