package com.calvavik.api.v2.ralnevel.cache;

import com.calvavik.api.v2.cloud.cache.methods.CacheMethodsCloudList;
import com.calvavik.api.v2.geonames.cache.methods.CacheMethodsGeonamesAddress;
import com.calvavik.api.v2.main.cache.ICacheMethodType;
import com.calvavik.api.v2.main.cache.datasource.DataSourceSQL;
import com.calvavik.api.v2.main.sqlite.BaseDatabaseHelper;
import com.calvavik.api.v2.ralnevel.cache.methods.CacheMethodsCampaign;
import com.calvavik.api.v2.ralnevel.cache.methods.CacheMethodsCloudCategory;
import com.calvavik.api.v2.ralnevel.cache.methods.CacheMethodsHome;
import com.calvavik.api.v2.ralnevel.cache.methods.CacheMethodsMRAppEvent;
import com.calvavik.api.v2.ralnevel.cache.methods.CacheMethodsMerchant;
import com.calvavik.api.v2.ralnevel.cache.methods.CacheMethodsNewsletter;
import com.calvavik.api.v2.ralnevel.cache.methods.CacheMethodsOffer;
import com.calvavik.api.v2.ralnevel.cache.methods.CacheMethodsPinnedObject;
import com.calvavik.api.v2.ralnevel.cache.methods.CacheMethodsPlace;
import com.calvavik.api.v2.ralnevel.cache.methods.CacheMethodsUser;
import com.calvavik.iosadapters.android.content.ContextContainer;

import java.util.LinkedList;
import java.util.List;

/**
 * Process-wide SQLite helper for the ralnevel cache. The constructor is private, so getInstance is
 * the only way to obtain it.
 */
public class MRDatabaseHelper extends BaseDatabaseHelper {
    public static final String DATABASE_NAME = "ralnevel_database.sqlite";
    public static final int DATABASE_VERSION = 4;
    private static volatile MRDatabaseHelper instance;
    
    private MRDatabaseHelper(ContextContainer pContextContainer) {
        super(pContextContainer, DATABASE_NAME, DATABASE_VERSION);
    }

    /**
     * Collects every cache method type, lets each one build its SQL data sources against this
     * helper, and registers all of them under pathToDatabase. A method type left out of this list gets
     * no data source.
     */
    protected void registerDataSources(String pathToDatabase, ContextContainer pContextContainer) {
        List<ICacheMethodType> methodTypes = groupAllCacheMethods(
                CacheMethodsHome.getMethodTypes(),
                CacheMethodsCampaign.getMethodTypes(),
                CacheMethodsGeonamesAddress.getMethodTypes(),
                CacheMethodsPinnedObject.getMethodTypes(),
                CacheMethodsMRAppEvent.getMethodTypes(),
                CacheMethodsPlace.getMethodTypes(),
                CacheMethodsOffer.getMethodTypes(),
                CacheMethodsMerchant.getMethodTypes(),
                CacheMethodsCloudList.getMethodTypes(),
                CacheMethodsNewsletter.getMethodTypes(),
                CacheMethodsCloudCategory.getMethodTypes());
        
        // Only GET_DETAILS is taken from CacheMethodsUser, not its whole getMethodTypes list. This
        // add requires groupAllCacheMethods to return a modifiable list.
        methodTypes.add(CacheMethodsUser.GET_DETAILS);
        
        // Every init call finishes before the first registration below, so registration starts
        // only once all data sources exist.
        List<DataSourceSQL> dsList = new LinkedList<DataSourceSQL>();
        for (ICacheMethodType methodType : methodTypes) {
            dsList.addAll(methodType.init(pContextContainer, this));
        }

        for (DataSourceSQL ds : dsList) {
            BaseDatabaseHelper.registerNewDataSource(pathToDatabase, ds);
        }
    }

    /**
     * Obtiene la instancia única de MRDatabaseHelper.
     * <p>La creación se hace dentro de un bloque sincronizado.
     */
    public static MRDatabaseHelper getInstance(ContextContainer pContextContainer) {
        // Double-checked creation. Only the first call's pContextContainer is used, and later
        // arguments are ignored.
        if (instance == null) {
            synchronized (MRDatabaseHelper.class) {
                if (instance == null) {
                    instance = new MRDatabaseHelper(pContextContainer);
                }
            }
        }
        
        return instance;
    }
}
