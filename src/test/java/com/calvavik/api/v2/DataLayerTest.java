/*
 * Exercises ProxyBundleInput end to end. Each test builds an input for a method type with a
 * sources option and a network option, adds parameters, and hands it to run(), which waits for the
 * listener's ProxyBundleOutput. Outputs are checked for status, cache origin, HTTP and error
 * codes, and parsed objects, while the ScreensStandIn rule answers the app's API calls. setUp
 * clears the merchant detail cache and the local request tokens, so cache-only reads start with a
 * miss. The sign-in test goes through request token, login and access token in that order, and the
 * last test points one method at a local HttpServer to produce a bad body, an HTTP error and a
 * timeout.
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
import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.common.model.BaseMerchant;
import com.calvavik.api.v2.common.model.CloudCategory;
import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInputClear;
import com.calvavik.api.v2.main.oauth.HTTPMethod;
import com.calvavik.api.v2.main.oauth.OAuthAccountManager;
import com.calvavik.api.v2.main.parser.ProxyMethodParserDefault;
import com.calvavik.api.v2.main.proxy.BaseProxyMethodType;
import com.calvavik.api.v2.main.proxy.IProxyMethodType;
import com.calvavik.api.v2.main.proxy.ProxyActionsPool;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput.ProxyNetworkOption;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput.ProxySourcesOption;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput.ProxyOutputStatus;
import com.calvavik.api.v2.ralnevel.cache.MRDatabaseHelper;
import com.calvavik.api.v2.ralnevel.cache.methods.CacheMethodsMerchant;
import com.calvavik.api.v2.ralnevel.general.MRApiType;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.api.v2.ralnevel.general.MRUtil;
import com.calvavik.api.v2.ralnevel.model.MRHomeSection;
import com.calvavik.api.v2.ralnevel.model.User;
import com.calvavik.api.v2.ralnevel.proxy.MRDefaultProxy;
import com.calvavik.api.v2.ralnevel.proxy.methods.ProxyMethodsCloudCategory;
import com.calvavik.api.v2.ralnevel.proxy.methods.ProxyMethodsHome;
import com.calvavik.api.v2.ralnevel.proxy.methods.ProxyMethodsMerchant;
import com.calvavik.api.v2.ralnevel.proxy.methods.ProxyMethodsOffer;
import com.calvavik.api.v2.ralnevel.proxy.methods.ProxyMethodsUser;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.ralnevel.ui.screens.ScreensStandIn;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The data layer as the app joins it: ProxyBundleInput → proxy → cache / OkHttp → parser → listener, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataLayerTest {

    @Rule
    public final ScreensStandIn standIn = new ScreensStandIn();
    private ContextContainer cc;

    @Before
    public void setUp() {
        cc = new ContextContainer(RuntimeEnvironment.getApplication());
        if (!MRApiType.MR.hasClientSecret()) {
            MRApiType.MR.setClientKeys("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET");
        }
        MRDatabaseHelper.getInstance(cc).initDatabase();
        CloudDatabaseHelper.getInstance(cc).initDatabase();
        // Clearing merchant details makes the first cache-only read of merchant 2 miss, whatever
        // an earlier test stored.
        CacheMethodsMerchant.GET_DETAILS.getCache(cc).executeCacheActionClear(null, new CacheBundleInputClear(cc, CacheMethodsMerchant.GET_DETAILS));
        // Local request tokens are dropped before each test, so token state from an earlier test
        // does not carry over.
        OAuthAccountManager.getInstance().invalidateRequestTokensLocally(cc, MRApiType.MR);
    }

    /** Runs the action and idles the main looper until the listener is told. */
    private static ProxyBundleOutput run(ProxyBundleInput input) {
        // A one-slot array lets the lambda hand back the output. waitUntil returns once the slot
        // is set or after 40 seconds, and assertNotNull turns a timeout into a clear failure.
        final ProxyBundleOutput[] result = new ProxyBundleOutput[1];
        input.executeProxyAction((in, out) -> result[0] = out);
        ScreensStandIn.waitUntil(40_000, () -> result[0] != null);
        assertNotNull("the listener was not told", result[0]);
        return result[0];
    }

    private ProxyBundleInput merchant(int id, ProxySourcesOption sources) {
        // ADD_IN_CACHE stores the network answer, so a later cache-only read of the same id can
        // find it.
        ProxyBundleInput input = new ProxyBundleInput(cc, ProxyMethodsMerchant.GET_DETAILS, sources, ProxyNetworkOption.ADD_IN_CACHE, null);
        input.addParamValue(MRMethodParameters.ID_MERCHANT_REQUIRED, id);
        return input;
    }

    @Test
    public void listIsFetchedAndParsed() {
        // NETWORK_ONLY with NO_CACHE, so nothing is read from or written to the cache.
        ProxyBundleInput input = new ProxyBundleInput(cc, ProxyMethodsCloudCategory.GET_LIST, ProxySourcesOption.GET_FROM_NETWORK_ONLY, ProxyNetworkOption.NO_CACHE, null);
        input.addParamValue(MRMethodParameters.ONLY_MAIN, true);
        ProxyBundleOutput output = run(input);
        assertEquals(ProxyOutputStatus.OK, output.getStatus());
        CloudCategory[] categories = output.getResponseObject(MRMethodReturns.CLOUD_CATEGORY_ARRAY);
        assertEquals(3, categories.length);
        assertEquals("Fashion", categories[0].getName());
        assertTrue(categories[0].getTagsIds().contains("5"));
    }

    @Test
    public void cacheOnlyMissesThenCacheThenNetworkFillsTheCache() {
        // The cache is empty after setUp, so a cache-only read gives CACHE_PROBLEM rather than an
        // empty OK.
        assertEquals(ProxyOutputStatus.CACHE_PROBLEM, run(merchant(2, ProxySourcesOption.GET_FROM_CACHE_ONLY)).getStatus());

        // Cache then network: the miss falls through to the server, so isFromCache is false, and
        // the answer is stored for the read below.
        ProxyBundleOutput network = run(merchant(2, ProxySourcesOption.GET_FROM_CACHE_THEN_NETWORK));
        assertFalse(network.isFromCache());
        assertEquals("Piko Electronics", network.<BaseMerchant>getResponseObject(MRMethodReturns.MERCHANT_DETAIL).getName());

        ProxyBundleOutput cached = run(merchant(2, ProxySourcesOption.GET_FROM_CACHE_ONLY));
        assertEquals(ProxyOutputStatus.OK, cached.getStatus());
        assertTrue(cached.isFromCache());
        BaseMerchant merchant = cached.getResponseObject(MRMethodReturns.MERCHANT_DETAIL);
        assertEquals(2, merchant.getMerchantId());
        assertEquals("Piko Electronics", merchant.getName());
    }

    @Test
    public void homeReadBackFromTheCacheKeepsEverySectionAndItsData() {
        // Network then clear cache, with ADD_IN_CACHE. The cache-only read below must get the same
        // sections back.
        ProxyBundleInput home = new ProxyBundleInput(cc, ProxyMethodsHome.GET_HOME, ProxySourcesOption.GET_FROM_NETWORK_THEN_CLEAR_CACHE, ProxyNetworkOption.ADD_IN_CACHE, null);
        home.addParamValue(MRMethodParameters.LIMIT, 10);
        MRHomeSection[] network = run(home).getResponseObject(MRMethodReturns.HOME_SECTION_ARRAY);

        home = new ProxyBundleInput(cc, ProxyMethodsHome.GET_HOME, ProxySourcesOption.GET_FROM_CACHE_ONLY, ProxyNetworkOption.NO_CACHE, null);
        home.addParamValue(MRMethodParameters.LIMIT, 10);
        ProxyBundleOutput cached = run(home);
        assertTrue(cached.isFromCache());
        MRHomeSection[] sections = cached.getResponseObject(MRMethodReturns.HOME_SECTION_ARRAY);
        assertEquals(network.length, sections.length);
        for (int i = 0; i < sections.length; i++) {
            assertEquals(network[i].getType(), sections[i].getType());
            // Data is compared with equals, so the cached section data must rebuild to objects
            // equal to the parsed ones. isCorrectSectionDataClass checks that the restored data
            // still fits its section type.
            assertEquals(network[i].getData(), sections[i].getData());
            assertTrue(sections[i].getType().isCorrectSectionDataClass(sections[i].getData()));
        }
    }

    @Test
    public void offerComesWithItsMerchantAndAServerErrorReachesTheListener() {
        ProxyBundleInput input = new ProxyBundleInput(cc, ProxyMethodsOffer.GET_DETAILS, ProxySourcesOption.GET_FROM_NETWORK_ONLY, ProxyNetworkOption.NO_CACHE, null);
        input.addParamValue(MRMethodParameters.ID_COUPON_REQUIRED, 101);
        BaseCoupon offer = run(input).getResponseObject(MRMethodReturns.OFFER_DETAIL);
        // The offer's merchant arrives nested inside the same answer.
        assertEquals(1, offer.getMerchant().getMerchantId());
        assertNotNull(offer.getDateEndValidity());

        input = new ProxyBundleInput(cc, ProxyMethodsOffer.GET_DETAILS, ProxySourcesOption.GET_FROM_NETWORK_ONLY, ProxyNetworkOption.NO_CACHE, null);
        // For id 108 the server answers with an error: the output carries ERROR, the server's code
        // 222 and no parsed offer.
        input.addParamValue(MRMethodParameters.ID_COUPON_REQUIRED, 108);
        ProxyBundleOutput output = run(input);
        assertEquals(ProxyOutputStatus.ERROR, output.getStatus());
        assertEquals(222, output.getErrorCode());
        assertNull(output.getResponseObject(MRMethodReturns.OFFER_DETAIL));
    }

    @Test
    public void signInKeepsTheTokenAndSignOutClearsIt() {
        OAuthAccountManager accounts = OAuthAccountManager.getInstance();
        final boolean[] ok = new boolean[2];
        // Step one of three, in the order the login screens use: request token, then the login
        // call, then the access token.
        accounts.retrieveRequestToken(cc, MRApiType.MR, MRUtil.URL_MR_API + "oauth/requestToken/", (success, code, message) -> ok[0] = success);
        assertTrue(ScreensStandIn.waitUntil(() -> ok[0]));

        ProxyBundleInput login = new ProxyBundleInput(cc, ProxyMethodsUser.LOGIN, ProxySourcesOption.GET_FROM_NETWORK_ONLY, ProxyNetworkOption.NO_CACHE, null);
        login.addParamValue(MRMethodParameters.EMAIL, "demo@example.com");
        login.addParamValue(MRMethodParameters.PASSWORD, "secret123");
        // The login answer carries the user id, 1 for the demo account.
        assertEquals(1, (int) run(login).<Integer>getResponseObject(MRMethodReturns.USER_ID));

        accounts.retrieveAccessToken(cc, MRApiType.MR, MRUtil.URL_MR_API + "oauth/accessToken/", (success, code, message) -> ok[1] = success);
        assertTrue(ScreensStandIn.waitUntil(() -> ok[1]));
        assertTrue(accounts.isConnectedToAccount(MRApiType.MR));
        // Once the access token is held, the request token is no longer kept.
        assertNull(accounts.getRequestToken(MRApiType.MR));

        // Invalidating and then reloading from storage shows the token was removed from storage as
        // well as from memory.
        accounts.invalidateAccessTokensLocally(cc, MRApiType.MR);
        accounts.retrieveAccessTokenLocally(cc, MRApiType.MR);
        assertFalse(accounts.isConnectedToAccount(MRApiType.MR));
    }

    @Test
    public void aRejectedTokenIsDroppedAndTheLogoutListenerTold() {
        // A token saved locally that the server rejects with 401.
        OAuthAccountManager.getInstance().saveAccessTokenLocally(cc, MRApiType.MR, "revoked");
        final boolean[] loggedOut = new boolean[1];
        // The last argument is the logout listener, which is expected to be told true when the
        // token is rejected.
        ProxyBundleInput input = new ProxyBundleInput(cc, ProxyMethodsUser.GET_DETAILS, ProxySourcesOption.GET_FROM_NETWORK_ONLY,
                ProxyNetworkOption.ADD_IN_CACHE, flag -> loggedOut[0] = flag);
        ProxyBundleOutput output = run(input);
        assertEquals(401, output.getHttpStatusCode());
        assertNull(output.<User>getResponseObject(MRMethodReturns.USER_ELEMENT));
        assertTrue(loggedOut[0]);
        // Reloaded from storage to show that the rejected token was removed there too.
        OAuthAccountManager.getInstance().retrieveAccessTokenLocally(cc, MRApiType.MR);
        assertFalse(OAuthAccountManager.getInstance().isConnectedToAccount(MRApiType.MR));
    }

    @Test
    public void aCancelledActionOfThePoolNeverReachesItsListener() {
        ProxyActionsPool pool = new ProxyActionsPool();
        final boolean[] told = new boolean[1];
        // The action is queued in a pool and cancelled at once. Running the same request
        // afterwards leaves time for the cancelled one to finish, and idling the looper lets any
        // late callback run before told is checked.
        pool.executeProxyAction((in, out) -> told[0] = true, merchant(3, ProxySourcesOption.GET_FROM_NETWORK_ONLY));
        pool.cancelAndRemoveAllActions();
        assertEquals(ProxyOutputStatus.OK, run(merchant(3, ProxySourcesOption.GET_FROM_NETWORK_ONLY)).getStatus());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(told[0]);
    }

    @Test
    public void requiredParameterMissingIsRefusedBeforeAnyCall() {
        // No ID_MERCHANT_REQUIRED is given, so the output is ERROR with code 100 and HTTP status
        // -1, and no request goes out.
        ProxyBundleOutput output = run(new ProxyBundleInput(cc, ProxyMethodsMerchant.GET_DETAILS, ProxySourcesOption.GET_FROM_NETWORK_ONLY, ProxyNetworkOption.NO_CACHE, null));
        assertEquals(ProxyOutputStatus.ERROR, output.getStatus());
        assertEquals(100, output.getErrorCode());
        assertEquals(-1, output.getHttpStatusCode());
    }

    @Test
    public void httpFailureMalformedBodyAndTimeout() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bad.createContext("/", exchange -> {
            // Paths containing slow wait 25 seconds before answering; if interrupted, the handler
            // returns without answering.
            if (exchange.getRequestURI().getPath().contains("slow")) {
                try {
                    Thread.sleep(25_000);
                } catch (InterruptedException e) {
                    return;
                }
            }
            byte[] body = "<html>not json</html>".getBytes(StandardCharsets.UTF_8);
            // Every path gets the same HTML body; only paths containing missing get a 404.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().contains("missing") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        bad.start();
        try {
            String base = "http://127.0.0.1:" + bad.getAddress().getPort() + "/";
            // A 200 with an HTML body: the request succeeds but parsing fails.
            assertEquals(ProxyOutputStatus.PARSING_FAILED, run(call(base + "garbage")).getStatus());
            ProxyBundleOutput missing = run(call(base + "missing"));
            assertEquals(ProxyOutputStatus.REQUEST_FAILED, missing.getStatus());
            assertEquals(404, missing.getHttpStatusCode());
            // The slow path fails within run's 40 second wait, with REQUEST_FAILED and HTTP -1,
            // meaning no response code was received.
            ProxyBundleOutput slow = run(call(base + "slow"));
            assertEquals(ProxyOutputStatus.REQUEST_FAILED, slow.getStatus());
            assertEquals(-1, slow.getHttpStatusCode());
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            bad.stop(0);
        }
    }

    private ProxyBundleInput call(final String url) {
        // A logout method type whose getCompleteUrl is overridden to point at the local server;
        // the other constructor settings stay as given.
        IProxyMethodType method = new BaseProxyMethodType("user/logout", MRApiType.MR, new MRDefaultProxy(), new ProxyMethodParserDefault(),
                null, null, HTTPMethod.POST, true, null) {
            @Override
            public String getCompleteUrl() {
                return url;
            }
        };
        return new ProxyBundleInput(cc, method, ProxySourcesOption.GET_FROM_NETWORK_ONLY, ProxyNetworkOption.NO_CACHE, null);
    }
}
