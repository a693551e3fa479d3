/*
 * Checks, through a server rule that records tracking hits, that events sent with ParamHelper
 * arrive with their own parameters, the stored client id and the visit data. It also checks that
 * an event with a missing or empty mandatory parameter never arrives. hit and sent search the
 * recorded hits by event_name, and hit waits first, so each assertion runs only once its hit
 * exists. The last test calls the converters directly, and refused requires each call to throw an
 * IllegalArgumentException.
 */
package analytics.tracking.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.calvavik.iosadapters.android.content.ContextContainer;
import com.ralnevel.ui.screens.ScreensStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Map;

import app.convert.BooleanConverter;
import app.convert.EnumConverter;
import app.convert.ListValueConverter;
import app.convert.NumberConverter;
import app.convert.StringConverter;
import app.events.CampaignClickEvent;
import app.events.ClickoutEvent;
import app.events.CouponViewsEvent;
import app.events.Event;

/** Tracking events as ParamHelper sends them to the stand-in's tracking endpoint, and the parameter converters. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TrackingTest {

    @Rule
    public final ScreensStandIn server = new ScreensStandIn();

    private static ContextContainer context() {
        return new ContextContainer(RuntimeEnvironment.getApplication());
    }

    /** The hit of the stand-in's tracking endpoint with this event name, waited for. */
    private Map<String, String> hit(String eventName) {
        // Waits, with a limit of 20_000, until sent finds the event, then takes the first recorded
        // hit with that name; if no such hit exists, the test fails with an AssertionError.
        ScreensStandIn.waitUntil(20_000, () -> sent(eventName));
        return server.tracked().stream().filter(h -> eventName.equals(h.get("event_name"))).findFirst()
                .orElseThrow(() -> new AssertionError("no tracking hit " + eventName));
    }

    private boolean sent(String eventName) {
        return server.tracked().stream().anyMatch(h -> eventName.equals(h.get("event_name")));
    }

    @Test
    public void eventsReachTheTrackingEndpointWithTheirParametersAndTheVisit() {
        ContextContainer cc = context();
        // The client id is stored in the container before the helper is made, and the clickout hit
        // must carry it.
        ParamHelper.put(cc, ParamKeys.CLIENT_ID, "YOUR_CLIENT_ID");
        ParamHelper tracking = new ParamHelper(cc);

        tracking.send(new ClickoutEvent(ClickoutEvent.ClickoutType.COUPON, "101", "1"));
        Map<String, String> clickout = hit("click_coupon");
        assertEquals("101", clickout.get("event_value"));
        assertEquals("1", clickout.get("event_referrer"));
        assertEquals("YOUR_CLIENT_ID", clickout.get("client_id"));
        assertEquals("1", clickout.get("visit_number"));

        tracking.track(new CampaignClickEvent(cc, "home", "app", null, "spring fashion", null, null));
        Map<String, String> campaign = hit("campaign_click");
        assertEquals("home", campaign.get("utm_source"));
        assertEquals("spring fashion", campaign.get("utm_campaign"));
        assertNull(campaign.get("event_value"));

        // The campaign click's parameters stay with the app's later events, in the same visit.
        new ParamHelper(cc).sendEvent(new CouponViewsEvent(Arrays.asList("101", "103")));
        // A new ParamHelper on the same container must still send utm_medium "app" and the
        // clickout's visit_id, so these values have to outlast the helper that sent the campaign
        // click.
        Map<String, String> views = hit("coupons_views");
        assertEquals("101,103", views.get("event_values"));
        assertEquals("app", views.get("utm_medium"));
        assertEquals(clickout.get("visit_id"), views.get("visit_id"));
    }

    @Test
    public void anEventIsRefusedWhileARequiredParameterIsMissingOrEmpty() {
        ContextContainer cc = context();
        ParamHelper tracking = new ParamHelper(cc);
        // The first send comes before any merchant id is added and the second comes with an empty
        // one; only the third, after "2" is added, may reach the server.
        tracking.send(new MerchantEvent("merchant_missing"));
        tracking.addParam(ParamKeys.MERCHANT_ID, "");
        tracking.send(new MerchantEvent("merchant_empty"));
        tracking.addParam(ParamKeys.MERCHANT_ID, "2");
        tracking.send(new MerchantEvent("merchant_given"));
        assertEquals("2", hit("merchant_given").get("merchant_id"));
        // These negative checks run only after waiting for the later merchant_given hit, not right
        // after the sends.
        assertFalse(sent("merchant_missing"));
        assertFalse(sent("merchant_empty"));
    }

    /** An event that cannot be sent without a merchant id. */
    private static class MerchantEvent extends Event {
        MerchantEvent(String name) {
            // The cast selects the super constructor overload that takes a String as its second
            // argument.
            super(name, (String) null, null);
            // Makes merchant_id mandatory, so send refuses this event while that parameter is
            // missing or empty.
            addMandatoryParam(ParamKeys.MERCHANT_ID);
        }
    }

    @Test
    public void stringAndEnumConvertersAndEveryConverterRefusesOtherTypes() {
        assertEquals("text", new StringConverter().convert("text"));
        // (numbers and booleans: StorageAndParamsTest; lists of strings: the coupon views above)
        assertEquals("b", new EnumConverter(new String[]{"a", "b"}).convert("b"));
        refused(() -> new StringConverter().convert(1));
        refused(() -> new BooleanConverter().convert("true"));
        refused(() -> new NumberConverter().convert(3L));
        refused(() -> new EnumConverter(new String[]{"a", "b"}).convert("c"));
        // An enum converter with a repeated value is refused when it is constructed, before any
        // convert call.
        refused(() -> new EnumConverter(new String[]{"a", "a"}));
        refused(() -> new ListValueConverter().convert(Arrays.asList(1, 2)));
    }

    private static void refused(Runnable conversion) {
        try {
            conversion.run();
            // fail throws an AssertionError, which the catch below does not take, so a conversion
            // that returns normally fails the test.
            fail("accepted");
        } catch (IllegalArgumentException expected) {
            // refused
        }
    }
}
