/*
 * Drives OfferPresenter directly, with a recording OfferView made as a dynamic proxy, real Android
 * widgets wrapped for attachViews, and the ScreensStandIn rule, then checks the screen calls the
 * presenter makes. Each test calls open with a coupon id, which builds the presenter, attaches the
 * widgets and starts it. The test then polls with waitUntil until the presenter reports loaded or
 * a named event appears, and only then clicks the tag button. The events list is shared by the
 * proxy and the assertions, and setUp must run before open because the presenter needs the
 * container and the initialized database.
 */
package com.ralnevel.ui.screens.offer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ralnevel.ui.screens.ScreensStandIn.waitUntil;

import android.app.Application;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvavik.api.v2.ralnevel.cache.MRDatabaseHelper;
import com.calvavik.api.v2.ralnevel.general.MRApiType;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.views.expandable_textview.ExpandableTextView;
import com.calvavik.ui.views.expandable_textview.ExpandableTextViewWrapper;
import com.calvavik.ui.wrappers.ButtonWrapper;
import com.calvavik.ui.wrappers.ImageViewWrapper;
import com.calvavik.ui.wrappers.TextViewWrapper;
import com.ralnevel.account.errors.AccountErrorMessages;
import com.ralnevel.ui.screens.ScreensStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;


/**
 * The offer screen's controller (OfferPresenter, the online offer controller OnlineOfferActivity
 * creates) on the stand-in: details, the code by code type, the sign-in wall and the pending action,
 * an unavailable offer.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferDetailTest {

    @Rule
    public final ScreensStandIn standIn = new ScreensStandIn();
    private ContextContainer cc;
    /**
     * Each recorded call is the method name, plus its first argument when that is a String, e.g.
     * "showCode NORD15"; call order is kept, so tests can read the last entry as the latest
     * request.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Replaced on every open, so these always refer to the widgets of the most recently opened
     * presenter.
     */
    private Button tag;
    private TextView title;

    /** Records what the presenter asks the screen to show. */
    private final OfferView view = (OfferView) Proxy.newProxyInstance(OfferView.class.getClassLoader(),
            new Class<?>[]{OfferView.class}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, java.lang.reflect.Method m, Object[] args) {
                    // bind and refresh calls are not recorded, so the exact list comparison in
                    // anUnavailableOfferSaysSo only sees the other calls.
                    if (m.getName().startsWith("bind") || m.getName().startsWith("refresh")) return null;
                    String event = m.getName();
                    // A non-String first argument, or no argument, leaves just the method name.
                    if (args != null && args.length > 0 && args[0] instanceof String) event += " " + args[0];
                    events.add(event);
                    // Null suits void and reference results; a proxied method with a primitive
                    // result would make the call throw a NullPointerException.
                    return null;
                }
            });

    @Before
    public void setUp() {
        cc = new ContextContainer(RuntimeEnvironment.getApplication());
        // Keys are set only when none are present, so keys set earlier are kept.
        if (!MRApiType.MR.hasClientSecret()) {
            MRApiType.MR.setClientKeys("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET");
        }
        // The database is initialized before open creates any presenter.
        MRDatabaseHelper.getInstance(cc).initDatabase();
    }

    /**
     * The "unavailable" string passed here is the text that comes back in the showUnavailable
     * event.
     */
    private OfferPresenter open(int couponId) {
        Application app = RuntimeEnvironment.getApplication();
        OfferPresenter presenter = new OfferPresenter(cc, view, couponId,
                AccountErrorMessages.getInstance(app).codeErrors, "unavailable", "offer",
                "gift card", "open website", null);
        tag = new Button(app);
        title = new TextView(app);
        // attachViews takes ten wrappers, but only the tag button and the title are kept for
        // assertions; the ExpandableTextView needs an attribute set, which Robolectric builds
        // empty.
        presenter.attachViews(new ButtonWrapper(tag), new ImageViewWrapper(new ImageView(app)),
                new TextViewWrapper(new TextView(app)), new TextViewWrapper(new TextView(app)),
                new TextViewWrapper(new TextView(app)), new TextViewWrapper(title),
                new ExpandableTextViewWrapper(new ExpandableTextView(app, Robolectric.buildAttributeSet().build())),
                new TextViewWrapper(new TextView(app)), new TextViewWrapper(new TextView(app)),
                new TextViewWrapper(new TextView(app)));
        // start runs after attachViews, so the loaded details have widgets to fill.
        presenter.start();
        return presenter;
    }

    /**
     * Matches on a prefix because some arguments vary; "showCode PIKO-" is followed by a code from
     * the server.
     */
    private void waitForEvent(final String prefix) throws Exception {
        waitUntil(() -> events.stream().anyMatch(e -> e.startsWith(prefix)));
    }

    @Test
    public void aUniqueCodeIsShownFromTheOffer() throws Exception {
        OfferPresenter presenter = open(101);
        waitUntil(presenter::isLoaded);
        assertEquals("15% off the new collection", title.getText().toString());
        assertTrue(presenter.isLoaded());

        // The click waits for isLoaded, so the offer's code type is known when it is handled.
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
        // Read right after the click with no wait, so the sign-in wall is raised synchronously and
        // before any code request.
        assertEquals("showLoginRequired", events.get(events.size() - 1));
        assertFalse(events.toString(), events.stream().anyMatch(e -> e.startsWith("showCode")));

        // the dialog's action: the pending request, then sign-in; back on the screen it runs
        presenter.setPendingDetails(true);
        ScreensStandIn.signIn(cc, "demo@example.com", "secret123");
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
        // For an offer without a code, the click yields a shareText event whose argument is the
        // link.
        assertTrue(opened, opened.startsWith("shareText http"));
        assertEquals(opened.substring("shareText ".length()), presenter.getAffUrl());
    }

    @Test
    public void anUnavailableOfferSaysSo() throws Exception {
        open(999);
        // The "show" prefix matches any show call; the comparison after it requires exactly one
        // recorded event.
        waitForEvent("show");
        assertEquals("[showUnavailable unavailable]", events.toString());
    }
}
