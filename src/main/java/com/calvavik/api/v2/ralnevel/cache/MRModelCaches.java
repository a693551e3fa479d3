package com.calvavik.api.v2.ralnevel.cache;

import com.calvavik.api.v2.cloud.proxy.methods.ProxyMethodsCloudList;
import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.common.model.BaseMerchant;
import com.calvavik.api.v2.common.model.CloudCategory;
import com.calvavik.api.v2.common.model.CloudTag;
import com.calvavik.api.v2.common.model.NewsletterStatus;
import com.calvavik.api.v2.common.model.StoreAddress;
import com.calvavik.api.v2.main.cache.cachetable.CacheTableIdToModel;
import com.calvavik.api.v2.ralnevel.model.Campaign;
import com.calvavik.api.v2.ralnevel.model.MRHomeSection;
import com.calvavik.api.v2.ralnevel.proxy.MRCloudListCacheHandler;

/**
 * Centralización de las tablas de cache.
 */
public class MRModelCaches {
    
    static {
        // The static block runs when this class is first loaded, which is the first time any table
        // below is touched. It installs the ralnevel handler on the shared cloud-list proxy.
        ProxyMethodsCloudList.CLOUD_LIST_PROXY.setCacheHandler(new MRCloudListCacheHandler());
    }
    
    /**
     * Most tables pass Integer.MAX_VALUE as the first argument, and newsletter status passes 6.
     * All are keyed by int, except home sections (type and data id).
     */
    public static CacheTableIdToModel CACHE_MODEL_OFFER = new CacheTableIdToModel(Integer.MAX_VALUE, int.class, BaseCoupon.class);
    public static CacheTableIdToModel CACHE_MODEL_MERCHANT = new CacheTableIdToModel(Integer.MAX_VALUE, int.class, BaseMerchant.class);
    public static CacheTableIdToModel CACHE_MODEL_HOME_SECTION = new CacheTableIdToModel(Integer.MAX_VALUE, String.class, MRHomeSection.class);
    /**
     * Only this field is final. The method types copy these references when their own classes
     * load, so reassigning a table afterwards leaves them using the old one.
     */
    public static final CacheTableIdToModel CACHE_MODEL_CAMPAIGN = new CacheTableIdToModel(Integer.MAX_VALUE, int.class, Campaign.class);
    /**
     * Store address is the only table given the extra trailing argument 1.
     */
    public static CacheTableIdToModel CACHE_MODEL_STORE_ADDRESS = new CacheTableIdToModel(Integer.MAX_VALUE, int.class, StoreAddress.class, 1);
    public static CacheTableIdToModel CACHE_MODEL_NEWSLETTER_STATUS = new CacheTableIdToModel(6, int.class, NewsletterStatus.class);

    public static CacheTableIdToModel CACHE_MODEL_CLOUD_CATEGORY = new CacheTableIdToModel(Integer.MAX_VALUE, int.class, CloudCategory.class);
    public static CacheTableIdToModel CACHE_MODEL_CLOUD_TAGS = new CacheTableIdToModel(Integer.MAX_VALUE, int.class, CloudTag.class);
    
}
