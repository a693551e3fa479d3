/*
 * Drives LaunchPresenter.processDeepLink with VIEW intents built from link strings, and records
 * through a fake DeepLinkHandler which screen each link would open. Three shared fields carry the
 * state: ready decides what canHandle answers, opened collects a "TYPE id" string from each open
 * call, and outcome records which of the presenter's two callbacks fired.
 * BaseDeepLinkConfig.initialize is called before each test, and every launch builds a fresh
 * Robolectric activity around its intent.
 */
package app.core.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.wrappers.ScreenWrapper;
import com.ralnevel.deeplink.DeepLinkConfig;
import com.ralnevel.deeplink.TrackingParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

import app.core.deeplink.BaseDeepLinkConfig;
import app.core.deeplink.DeepLinkHandler;
import app.core.deeplink.LinkType;

/**
 * The launch screen's deep links with the app's DeepLinkConfig: the kind of link and its
 * identifier, opened at once when the app can, else kept for the first screen that asks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeepLinkLaunchTest {

    private final List<String> opened = new ArrayList<>();
    private final List<String> outcome = new ArrayList<>();
    /**
     * Read by canHandle on every launch; when false, the presenter calls the not-handled callback
     * and the link waits for DeepLinkConfig.isDeepLinkHandled, as the second test shows.
     */
    private boolean ready;

    private final DeepLinkHandler handler = new DeepLinkHandler() {
        @NonNull
        @Override
        public BaseDeepLinkConfig getConfig() {
            return DeepLinkConfig.INSTANCE;
        }

        @Override
        public boolean canHandle(@NonNull ContextContainer contextContainer) {
            return ready;
        }

        @Override
        public void open(@NonNull ScreenWrapper screen, @NonNull LinkType type, @NonNull String identifier) {
            opened.add(type.name() + " " + identifier);
        }
    };

    @Before
    public void setUp() {
        BaseDeepLinkConfig.initialize();
    }

    private void launch(String link) {
        // A null link gives an intent with no data URI; the first test expects this to end in the
        // not-handled callback and open nothing.
        Intent intent = new Intent(Intent.ACTION_VIEW, link == null ? null : Uri.parse(link));
        Activity activity = Robolectric.buildActivity(Activity.class, intent).get();
        // The presenter supplies the bundle that TrackingParams is built from. Both callbacks must
        // return kotlin.Unit, which record returns.
        new LaunchPresenter(activity, handler, bundle -> new TrackingParams(bundle))
                .processDeepLink(() -> record("handled"), () -> record("not handled"));
    }

    private Unit record(String result) {
        outcome.add(result);
        return Unit.INSTANCE;
    }

    @Test
    public void aLinkOpensItsScreenWhenTheAppCan() {
        ready = true;
        launch("couponapp://merchant?id_merchant=42&campaign_id=spring");
        assertEquals(List.of("MERCHANT 42"), opened);
        assertEquals(List.of("handled"), outcome);

        launch("couponapp://event?id_event=ev-7");
        assertEquals(List.of("MERCHANT 42", "EVENT ev-7"), opened);

        // No link: the last outcome becomes not handled and opened keeps only its two earlier
        // entries.
        launch(null);
        assertEquals("not handled", outcome.get(outcome.size() - 1));
        assertEquals(2, opened.size());
    }

    @Test
    public void aLinkWaitsForTheFirstScreenThatAsks() {
        ready = false;
        launch("couponapp://offer?id_coupon=5");
        assertEquals(List.of("not handled"), outcome);
        assertTrue(opened.isEmpty());

        // Any screen that asks gets the kept OFFER link opened on it and true back; a second call
        // finds no kept link and returns false.
        ScreenWrapper home = new ScreenWrapper(null);
        assertTrue(DeepLinkConfig.isDeepLinkHandled(home));
        assertEquals(List.of("OFFER 5"), opened);
        // Opened once only.
        assertFalse(DeepLinkConfig.isDeepLinkHandled(home));
    }
}
