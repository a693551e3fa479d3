/*
 * Runs the store address, national offer and geonames method types through ProxyBundleInput, first
 * from the network and then cache-only, to check that what was parsed is stored and read back
 * unchanged. It also drives MRPushNotificationManager registration and unregistration against the
 * device map that ScreensStandIn keeps, keyed by the messaging token. run() waits for the
 * listener's output; setUp sets client keys for both API types and initialises both databases
 * before any call.
 */
package com.calvavik.api.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calvavik.api.v2.cloud.cache.CloudDatabaseHelper;
import com.calvavik.api.v2.cloud.general.CloudApiType;
import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.common.model.StoreAddress;
import com.calvavik.api.v2.geonames.general.GeonamesMethodParameters;
import com.calvavik.api.v2.geonames.general.GeonamesMethodReturns;
import com.calvavik.api.v2.geonames.model.GeonamesAddress;
import com.calvavik.api.v2.geonames.proxy.methods.ProxyMethodsGeonamesAddress;
import com.calvavik.api.v2.main.proxy.IProxyMethodType;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput.ProxyNetworkOption;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput.ProxySourcesOption;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput.ProxyOutputStatus;
import com.calvavik.api.v2.ralnevel.cache.MRDatabaseHelper;
import com.calvavik.api.v2.ralnevel.general.MRApiType;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.api.v2.ralnevel.notifications.MRPushNotificationManager;
import com.calvavik.api.v2.ralnevel.proxy.methods.ProxyMethodsOffer;
import com.calvavik.api.v2.ralnevel.proxy.methods.ProxyMethodsPlace;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ralnevel.ui.screens.ScreensStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The calls no screen makes yet (store addresses, national offers, geonames) and the push registration, on the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlacesAndPushTest {

    @Rule
    public final ScreensStandIn server = new ScreensStandIn();
    private ContextContainer cc;

    @Before
    public void setUp() {
        cc = new ContextContainer(RuntimeEnvironment.getApplication());
        if (!MRApiType.MR.hasClientSecret()) {
            MRApiType.MR.setClientKeys("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET");
        }
        // The Cloud API type gets keys only when it has no secret yet, as MR does above.
        if (!CloudApiType.CLOUD.hasClientSecret()) {
            CloudApiType.CLOUD.setClientKeys("YOUR_CLIENT_KEY", "YOUR_CLIENT_SECRET");
        }
        MRDatabaseHelper.getInstance(cc).initDatabase();
        CloudDatabaseHelper.getInstance(cc).initDatabase();
    }

    private static ProxyBundleOutput run(ProxyBundleInput input) {
        final ProxyBundleOutput[] result = new ProxyBundleOutput[1];
        input.executeProxyAction((in, out) -> result[0] = out);
        // A timeout fails here, on the waitUntil result, before a null output could be returned.
        assertTrue(ScreensStandIn.waitUntil(() -> result[0] != null));
        return result[0];
    }

    private ProxyBundleInput nearby(ProxySourcesOption sources) {
        // Built fresh for each run with the same parameters, so the cache-only read asks for
        // exactly what the network read stored.
        ProxyBundleInput input = new ProxyBundleInput(cc, ProxyMethodsPlace.GET_NEARBY, sources, ProxyNetworkOption.ADD_IN_CACHE, null);
        input.addParamValue(MRMethodParameters.ID_STORE_LIST, "3");
        input.addParamValue(MRMethodParameters.LATITUDE_REQUIRED, 48.85);
        input.addParamValue(MRMethodParameters.LONGITUDE_REQUIRED, 2.35);
        input.addParamValue(MRMethodParameters.DISTANCE_OPTIONAL, 50);
        return input;
    }

    private ProxyBundleInput by(IProxyMethodType method, ProxySourcesOption sources) {
        return new ProxyBundleInput(cc, method, sources, ProxyNetworkOption.ADD_IN_CACHE, null);
    }

    @Test
    public void nearbyStoresAndNationalOffersAreParsedThenReadBackFromTheCache() {
        ProxyBundleOutput network = run(nearby(ProxySourcesOption.GET_FROM_NETWORK_ONLY));
        StoreAddress[] stores = network.getResponseObject(MRMethodReturns.STORE_ADDRESS_ARRAY);
        assertEquals(1, stores.length);
        assertEquals("Paris", stores[0].getCity());
        assertEquals("Vallee Gourmet", stores[0].getMerchant().getName());
        // TOTAL_FOUND is returned alongside the array and matches its length of 1.
        assertEquals(1, (int) network.<Integer>getResponseObject(MRMethodReturns.TOTAL_FOUND));

        ProxyBundleOutput cached = run(nearby(ProxySourcesOption.GET_FROM_CACHE_ONLY));
        assertTrue(cached.isFromCache());
        StoreAddress[] again = cached.getResponseObject(MRMethodReturns.STORE_ADDRESS_ARRAY);
        assertEquals(1, again.length);
        assertEquals(stores[0].getStoreAddressId(), again[0].getStoreAddressId());
        assertEquals("Vallee Gourmet", again[0].getMerchant().getName());
        // One store's details are read cache-only, using the id from the nearby list, so the
        // nearby answer must also have stored each address on its own.
        ProxyBundleInput detail = by(ProxyMethodsPlace.GET_DETAILS, ProxySourcesOption.GET_FROM_CACHE_ONLY);
        detail.addParamValue(MRMethodParameters.ID_STORE_ADDRESS_REQUIRED, stores[0].getStoreAddressId());
        assertEquals("12 rue des Lilas", run(detail).<StoreAddress>getResponseObject(MRMethodReturns.PLACE_DETAIL).getAddress());

        ProxyBundleInput national = by(ProxyMethodsOffer.GET_NATIONAL_OFFERS, ProxySourcesOption.GET_FROM_NETWORK_ONLY);
        national.addParamValue(MRMethodParameters.ID_CATEGORY_OPTIONAL, 3);
        // Category 3 gives two offers; the cache-only read below compares the title of the first
        // one.
        BaseCoupon[] offers = run(national).getResponseObject(MRMethodReturns.COUPONS_STORE_ARRAY);
        assertEquals(2, offers.length);
        national = by(ProxyMethodsOffer.GET_NATIONAL_OFFERS, ProxySourcesOption.GET_FROM_CACHE_ONLY);
        national.addParamValue(MRMethodParameters.ID_CATEGORY_OPTIONAL, 3);
        assertEquals(offers[0].getTitle(), run(national).<BaseCoupon[]>getResponseObject(MRMethodReturns.COUPONS_STORE_ARRAY)[0].getTitle());
    }

    private ProxyBundleInput geonames(String user, ProxySourcesOption sources) {
        // USER_NAME decides the answer: coupons gets results, demo is refused.
        ProxyBundleInput input = new ProxyBundleInput(cc, ProxyMethodsGeonamesAddress.SEARCH, sources, ProxyNetworkOption.ADD_IN_CACHE, null);
        input.addParamValue(GeonamesMethodParameters.USER_NAME, user);
        input.addParamValue(GeonamesMethodParameters.QUERY, "lyo");
        input.addParamValue(GeonamesMethodParameters.MAX_ROWS, 10);
        return input;
    }

    @Test
    public void geonamesSearchFillsTheCacheAndItsStatusErrorReachesTheListener() {
        ProxyBundleOutput found = run(geonames("coupons", ProxySourcesOption.GET_FROM_NETWORK_ONLY));
        GeonamesAddress[] places = found.getResponseObject(GeonamesMethodReturns.GEONAMES_ADDRESS_ARRAY);
        assertEquals(1, places.length);
        assertEquals("Lyon", places[0].getName());
        // Latitude is a double, so it is compared within 1e-6.
        assertEquals(45.74846, places[0].getLatitude(), 1e-6);
        assertEquals(1, (int) found.<Integer>getResponseObject(GeonamesMethodReturns.TOTAL_RESULT_COUNT));
        ProxyBundleOutput cached = run(geonames("coupons", ProxySourcesOption.GET_FROM_CACHE_ONLY));
        assertTrue(cached.isFromCache());
        assertEquals(2996944, cached.<GeonamesAddress[]>getResponseObject(GeonamesMethodReturns.GEONAMES_ADDRESS_ARRAY)[0].getGeonameId());

        // With demo, the error status in the geonames answer reaches the listener as ERROR with
        // its value, 18, and no array.
        ProxyBundleOutput refused = run(geonames("demo", ProxySourcesOption.GET_FROM_NETWORK_ONLY));
        assertEquals(ProxyOutputStatus.ERROR, refused.getStatus());
        assertEquals(18, refused.getErrorCode());
        assertNull(refused.getResponseObject(GeonamesMethodReturns.GEONAMES_ADDRESS_ARRAY));
    }

    @Test
    public void pushRegistrationFollowsTheConsentAndSendsTheMessagingToken() {
        // The messaging token is the key that the device map is checked by.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        MRPushNotificationManager push = MRPushNotificationManager.getInstance(cc);
        // With consent off, registering adds nothing; idling the looper runs any posted work
        // before the device map is checked.
        push.setAcceptedPushNotifications(false);
        push.retrieveUserThenRegisterDevice();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(server.devices().containsKey(token));

        push.setAcceptedPushNotifications(true);
        push.retrieveUserThenRegisterDevice();
        // Waits for the app's log of the answer rather than for the device map; answered below
        // gives the reason.
        assertTrue(ScreensStandIn.waitUntil(() -> answered("pushNotification/register")));
        assertNotNull(server.devices().get(token));

        // Unregistering removes the token from the device map.
        push.retrieveUserThenUnregisterDevice();
        assertTrue(ScreensStandIn.waitUntil(() -> answered("pushNotification/unregister")));
        assertFalse(server.devices().containsKey(token));
    }

    /**
     * The app has the push call's answer. Waiting for it, not for the stand-in's state, lets the call
     * end here: a call left running would take in a later test's identical call (AsyncTaskRequestsManager).
     */
    private static boolean answered(String method) {
        // Matches a log line that ends in the method path followed by ": OK", so the register and
        // unregister answers are told apart.
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.endsWith(method + ": OK"));
    }
}
