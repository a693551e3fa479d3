/*
 * Plugs the app's own services into the shared application base: it hands out the push
 * notification manager, opens both local databases in setUp, and reloads the stored OAuth token
 * for the MR API in setUpAfterInit. The current user id is kept in two places, the open data
 * manager and the tracking parameters, and onIdReceived and onAppStarted set and clear both
 * together. At creation the app sets its API keys if none exist and starts the pinned objects
 * manager. It then asks the proxy for cached user details only, and passes the id it gets to
 * onIdReceived.
 */
package com.ralnevel;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.core.BaseApplication;
import analytics.tracking.params.ParamHelper;
import analytics.tracking.params.ParamKeys;
import app.core.util.lifecycle.init.ApplicationInitializer;

import com.ralnevel.opendata.OpenDataManager;
import com.calvavik.api.v2.cloud.cache.CloudDatabaseHelper;
import com.calvavik.api.v2.cloud.notifications.BasePushNotificationManager;
import com.calvavik.api.v2.main.oauth.OAuthAccountManager;
import com.calvavik.api.v2.main.proxy.IProxyListener;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.api.v2.ralnevel.cache.MRDatabaseHelper;
import com.calvavik.api.v2.ralnevel.general.MRApiType;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.api.v2.ralnevel.model.User;
import com.calvavik.api.v2.ralnevel.notifications.MRPushNotificationManager;
import com.calvavik.api.v2.ralnevel.proxy.methods.ProxyMethodsUser;
import com.calvavik.api.v2.ralnevel.user.MRPinnedObjectsManager;

public class MRApplication extends BaseApplication {

    @NonNull
    @Override
    public BasePushNotificationManager getPushNotificationManager() {
        return MRPushNotificationManager.getInstance(getContainer());
    }

    @Override
    protected void setUp() {
        MRDatabaseHelper.getInstance(getContainer()).initDatabase();
        CloudDatabaseHelper.getInstance(getContainer()).initDatabase();
    }

    @Override
    protected void setUpAfterInit() {
        OAuthAccountManager.
                getInstance().
                retrieveAccessTokenLocally(getContainer(), MRApiType.MR);
    }

    @Override
    public void onIdReceived(@NonNull String userId) {
        // TextUtils.isEmpty is true for null as well as for an empty string, so neither one
        // overwrites an id that is already stored.
        if (TextUtils.isEmpty(userId)){
            return;
        }
        OpenDataManager.setUserId(getContainer(), userId);
        ParamHelper.put(getContainer(), ParamKeys.USER_ID, userId);
    }

    @Override
    public void onAppStarted() {
        // Clears the id from both stores together so they never disagree; it is set again only
        // through onIdReceived.
        OpenDataManager.setUserId(getContainer(), null);
        ParamHelper.remove(getContainer(), ParamKeys.USER_ID);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationInitializer.initialize(this);
        // Keys are set only when none are present, so keys configured earlier are not replaced.
        if (!MRApiType.MR.hasClientSecret()) {
            MRApiType.MR.setClientKeys("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET");
        }
        MRPinnedObjectsManager.getInstance(getContainer()).init();
        // Restore the user id from the cached user details
        new ProxyBundleInput(  getContainer(),
                ProxyMethodsUser.GET_DETAILS,
                ProxyBundleInput.ProxySourcesOption.GET_FROM_CACHE_ONLY,
                ProxyBundleInput.ProxyNetworkOption.NO_CACHE,
                null)
                .executeProxyAction(
                        new IProxyListener() {
                            @Override
                            public void onProxyActionExecuted(ProxyBundleInput pbi, ProxyBundleOutput pbo) {
                                // Any other status leaves the stored id as it is.
                                if ( pbo.getStatus() == ProxyBundleOutput.ProxyOutputStatus.OK){
                                    User user = (User) pbo.getResponseObject(MRMethodReturns.USER_ELEMENT);

                                    if (user != null){

                                        // Appending an empty string turns the id into the String
                                        // that onIdReceived expects.
                                        onIdReceived(user.getUserId()+"");

                                    }
                                }

                            }
                        });
    }

}
