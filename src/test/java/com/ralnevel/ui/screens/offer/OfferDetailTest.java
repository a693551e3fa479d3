package com.ralnevel.ui.screens.offer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.main.oauth.OAuthAccountManager;
import com.calvavik.api.v2.ralnevel.cache.MRDatabaseHelper;
import com.calvavik.api.v2.ralnevel.general.MRApiType;
import com.calvavik.api.v2.ralnevel.general.MRUtil;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.views.expandable_textview.ExpandableTextView;
import com.calvavik.ui.views.expandable_textview.ExpandableTextViewWrapper;
import com.calvavik.ui.wrappers.ButtonWrapper;
import com.calvavik.ui.wrappers.ImageViewWrapper;
import com.calvavik.ui.wrappers.TextViewWrapper;
import com.ralnevel.account.errors.AccountErrorMessages;
import com.ralnevel.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.json.JSONObject;
import java.util.ArrayList;
import java.util.List;


/**
 * The offer screen's controller (OfferPresenter, the online offer controller OnlineOfferActivity
 * creates) on the stand-in: details, the code by code type, the sign-in wall and the pending action,
 * an unavailable offer.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferDetailTest {

    private ApiStandIn server;
    private ContextContainer cc;
    private final List<String> events = new ArrayList<>();
    private Button tag;
    private TextView title;

    /** Records what the presenter asks the screen to show. */
    private final OfferView view = (OfferView) Proxy.newProxyInstance(OfferView.class.getClassLoader(),
            new Class<?>[]{OfferView.class}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, java.lang.reflect.Method m, Object[] args) {
                    if (m.getName().startsWith("bind") || m.getName().startsWith("refresh")) return null;
                    String event = m.getName();
                    if (args != null && args.length > 0 && args[0] instanceof String) event += " " + args[0];
                    events.add(event);
                    return null;
                }
            });

    @Before
    public void setUp() {
        server = ApiStandIn.start(0).setSystemProperties();
        MRUtil.URL_MR = server.baseUrl();
        cc = new ContextContainer(RuntimeEnvironment.getApplication());
        if (!MRApiType.MR.hasClientSecret()) {
            MRApiType.MR.setClientKeys("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET");
        }
        MRDatabaseHelper.getInstance(cc).initDatabase();
        OAuthAccountManager.getInstance().invalidateAccessTokensLocally(cc, MRApiType.MR);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private OfferPresenter open(int couponId) {
        Application app = RuntimeEnvironment.getApplication();
        OfferPresenter presenter = new OfferPresenter(cc, view, couponId,
                AccountErrorMessages.getInstance(app).codeErrors, "unavailable", "offer",
                "gift card", "open website", null);
        tag = new Button(app);
        title = new TextView(app);
        presenter.attachViews(new ButtonWrapper(tag), new ImageViewWrapper(new ImageView(app)),
                new TextViewWrapper(new TextView(app)), new TextViewWrapper(new TextView(app)),
                new TextViewWrapper(new TextView(app)), new TextViewWrapper(title),
                new ExpandableTextViewWrapper(new ExpandableTextView(app, Robolectric.buildAttributeSet().build())),
                new TextViewWrapper(new TextView(app)), new TextViewWrapper(new TextView(app)),
                new TextViewWrapper(new TextView(app)));
        presenter.start();
        return presenter;
    }

    private void waitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    private void waitForEvent(final String prefix) throws Exception {
        waitUntil(() -> events.stream().anyMatch(e -> e.startsWith(prefix)));
    }

    private JSONObject post(String method, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl() + method + "/").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("client_id=a&client_secret=b&" + form).getBytes(StandardCharsets.UTF_8));
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next()).getJSONObject("response").getJSONObject("element");
        }
    }

    /** What the sign-in screen ends with: an access token kept for the MR API. */
    private void signIn() throws Exception {
        String requestToken = post("oauth/requestToken", "").getString("oauth_token");
        post("user/login", "oauth_token=" + requestToken + "&email=demo%40example.com&password=secret123");
        String token = post("oauth/accessToken", "oauth_token=" + requestToken).getString("access_token");
        OAuthAccountManager.getInstance().saveAccessTokenLocally(cc, MRApiType.MR, token);
    }

    @Test
    public void aUniqueCodeIsShownFromTheOffer() throws Exception {
        OfferPresenter presenter = open(101);
        waitUntil(presenter::isLoaded);
        assertEquals("15% off the new collection", title.getText().toString());
        assertTrue(presenter.isLoaded());

        tag.performClick();
        waitForEvent("showCode");
        assertTrue(events.toString(), events.contains("showCode NORD15"));
        assertTrue("the button is usable again", tag.isEnabled());
    }

    @Test
    public void aMultipleCodeNeedsSignInAndIsFetchedAfterIt() throws Exception {
        OfferPresenter presenter = open(103);
        waitUntil(presenter::isLoaded);

        tag.performClick();
        assertEquals("showLoginRequired", events.get(events.size() - 1));
        assertFalse(events.toString(), events.stream().anyMatch(e -> e.startsWith("showCode")));

        // the dialog's action: the pending request, then sign-in; back on the screen it runs
        presenter.setPendingDetails(true);
        signIn();
        presenter.resume();
        waitForEvent("showCode");
        assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith("showCode PIKO-")));
        assertFalse(presenter.isPendingDetails());
        assertTrue(tag.isEnabled());
    }

    @Test
    public void anOfferWithoutCodeOpensTheMerchantsSite() throws Exception {
        OfferPresenter presenter = open(102);
        waitUntil(presenter::isLoaded);

        tag.performClick();
        String opened = events.get(events.size() - 1);
        assertTrue(opened, opened.startsWith("shareText http"));
        assertEquals(opened.substring("shareText ".length()), presenter.getAffUrl());
    }

    @Test
    public void anUnavailableOfferSaysSo() throws Exception {
        open(999);
        waitForEvent("show");
        assertEquals("[showUnavailable unavailable]", events.toString());
    }
}
