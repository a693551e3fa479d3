/*
 * Keeps one shared helper for the cloud cache database and fills it with data sources. getInstance
 * creates that helper lazily under double-checked locking, and the constructor passes the fixed
 * file name and version to the base class. registerDataSources groups the cloud list cache method
 * types and asks each one to build its data sources with this helper. It then registers every
 * source against the given database path.
 */
package com.calvavik.api.v2.cloud.cache;

import com.calvavik.api.v2.cloud.cache.methods.CacheMethodsCloudList;
import com.calvavik.api.v2.main.cache.ICacheMethodType;
import com.calvavik.api.v2.main.cache.datasource.DataSourceSQL;
import com.calvavik.api.v2.main.sqlite.BaseDatabaseHelper;
import com.calvavik.iosadapters.android.content.ContextContainer;

import java.util.LinkedList;
import java.util.List;

public class CloudDatabaseHelper extends BaseDatabaseHelper {

    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "cloud_database.sqlite";

    /**
     * Volatile lets other threads see the finished object once the double-checked lock has
     * published it.
     */
    private static volatile CloudDatabaseHelper instance;

    /**
     * The container is used only on the first call that creates the instance; later calls ignore
     * it.
     */
    public static CloudDatabaseHelper getInstance(ContextContainer container) {
        if (instance == null) {
            synchronized (CloudDatabaseHelper.class) {
                if (instance == null) {
                    instance = new CloudDatabaseHelper(container);
                }
            }
        }
        return instance;
    }

    private CloudDatabaseHelper(ContextContainer container) {
        super(container, DATABASE_NAME, DATABASE_VERSION);
    }

    @Override
    protected void registerDataSources(String pathToDatabase, ContextContainer context) {
        List<ICacheMethodType> allMethods = groupAllCacheMethods(
                CacheMethodsCloudList.getMethodTypes()
        );

        // All sources are collected first, so registration starts only after every method's init
        // has returned.
        List<DataSourceSQL> allDataSources = new LinkedList<>();
        for (ICacheMethodType method: allMethods) {
            allDataSources.addAll(method.init(context, this));
        }

        for (DataSourceSQL dataSource: allDataSources) {
            registerNewDataSource(pathToDatabase, dataSource);
        }
    }
}
