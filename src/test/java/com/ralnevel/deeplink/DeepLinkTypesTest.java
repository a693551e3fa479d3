/*
 * Checks how DeepLinkConfig classifies app links, and that a link entering through the launcher
 * opens its screen above Home. resolve parses a URI, wraps its data in TrackingParams, and asks
 * DeepLinkConfig for the type and the identifier. It renders "TYPE id", "HOME" when no type
 * matches, or "not a link" when isDeepLink refuses the URI. The TaskStacks shadow forwards
 * TaskStackBuilder.startActivities to the source context's startActivities, so Robolectric records
 * the stacked intents. The ScreensStandIn rule runs the server that the launched screens call.
 */
package com.ralnevel.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;

import com.ralnevel.LaunchApp;
import com.ralnevel.ui.screens.ScreensStandIn;
import com.ralnevel.ui.screens.cashback.CashbackActivity;
import com.ralnevel.ui.screens.event.AppEventOffersActivity;
import com.ralnevel.ui.screens.home.HomeActivity;
import com.ralnevel.ui.screens.merchant.MerchantActivity;
import com.ralnevel.ui.screens.misc.SplashActivity;
import com.ralnevel.ui.screens.offer.OnlineOfferActivity;
import com.ralnevel.ui.screens.onboarding.OnboardingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import app.core.deeplink.BaseDeepLinkConfig;
import app.core.deeplink.LinkType;

/**
 * Each kind of couponapp link resolves to its type and identifier, which the deep-link handler
 * opens on the navigator (event, offer, merchant, URL, cashback); a link with none of them leads
 * Home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeepLinkTypesTest.TaskStacks.class)
public class DeepLinkTypesTest {

    /**
     * Robolectric records Context.startActivities but drops TaskStackBuilder's own path to it
     * (startActivitiesAsUser), with which AppNavigator starts a link's screen over Home.
     */
    @Implements(TaskStackBuilder.class)
    public static class TaskStacks {
        /**
         * Robolectric injects the shadowed builder here, which gives access to its intents.
         */
        @RealObject
        private TaskStackBuilder real;

        @Implementation
        protected void startActivities(Bundle options) {
            // The builder's source context is read by reflection, and its intents and options go
            // to Context.startActivities, which Robolectric records.
            Context context = ReflectionHelpers.getField(real, "mSourceContext");
            context.startActivities(real.getIntents(), options);
        }
    }

    @Rule
    public final ScreensStandIn server = new ScreensStandIn();

    private static String resolve(String link) {
        Uri uri = Uri.parse(link);
        if (!DeepLinkConfig.INSTANCE.isDeepLink(uri)) return "not a link";
        // findLinkType and getIdentifier both read this same TrackingParams, built from the bundle
        // that toBundle makes of the URI.
        TrackingParams data = new TrackingParams(BaseDeepLinkConfig.toBundle(uri));
        LinkType type = DeepLinkConfig.INSTANCE.findLinkType(data);
        // A null type renders as HOME. For CASHBACK the identifier is the empty string, hence the
        // trailing space in "CASHBACK ".
        return type == null ? "HOME" : type.name() + " " + DeepLinkConfig.INSTANCE.getIdentifier(type, data);
    }

    @Test
    public void eachLinkResolvesToItsScreen() {
        assertEquals("EVENT summer-sale", resolve("couponapp://event?id_event=summer-sale"));
        assertEquals("OFFER 12", resolve("couponapp://offer?id_coupon=12"));
        assertEquals("MERCHANT 7", resolve("https://shop.couponapp.example/m?id_merchant=7"));
        // The target URL is encoded into the redirect parameter so that its own ? and = stay
        // inside it; the identifier comes back decoded.
        assertEquals("REDIRECT https://www.example.org/a?b=1",
                resolve("couponapp://url?redirect=" + Uri.encode("https://www.example.org/a?b=1")));
        // campaign_id alone matches no type, so the link resolves to HOME.
        assertEquals("HOME", resolve("couponapp://home?campaign_id=spring"));
        assertEquals("not a link", resolve("https://www.example.org/?id_merchant=7"));
    }

    /** From the launcher: the manifest hands the link to SplashActivity, which opens it over Home. */
    @Test
    public void aLinkToTheLauncherOpensItsScreenOverHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set once before the loop, so every link is launched in the same onboarding state.
        OnboardingActivity.Companion.markOnboardingOpened(app);
        Map<String, Class<?>> links = Map.of("couponapp://event?id_event=ev-spring", AppEventOffersActivity.class,
                "couponapp://offer?id_coupon=101", OnlineOfferActivity.class,
                "couponapp://merchant?id_merchant=1", MerchantActivity.class,
                "couponapp://cashback", CashbackActivity.class);
        for (Map.Entry<String, Class<?>> link : links.entrySet()) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link.getKey()));
            // Resolving the VIEW intent through the package manager checks the manifest: each link
            // must reach SplashActivity.
            ActivityInfo launcher = app.getPackageManager().resolveActivity(view, 0).activityInfo;
            assertEquals(SplashActivity.class.getName(), launcher.name);
            // The activity LaunchApp.start returns is compared with the class mapped to this link,
            // and the link itself is the failure message.
            Activity screen = LaunchApp.start(app, view.setClassName(app, launcher.name));
            assertEquals(link.getKey(), link.getValue(), screen.getClass());
            // The head of LaunchApp.UNDER must be an intent for HomeActivity, the screen the link
            // opens over.
            assertEquals(HomeActivity.class.getName(), LaunchApp.UNDER.peek().getComponent().getClassName());
        }
    }

    /** Cashback has no identifier: the link names it; a named kind that lacks its id leads Home. */
    @Test
    public void aLinkThatNamesCashbackResolvesToIt() {
        // Both the custom-scheme link and the https link with path /cashback resolve to CASHBACK
        // with an empty identifier.
        assertEquals("CASHBACK ", resolve("couponapp://cashback?campaign_id=spring"));
        assertEquals("CASHBACK ", resolve("https://www.couponapp.example/cashback"));
        // A link that names cashback but carries id_merchant resolves to MERCHANT 7 instead.
        assertEquals("MERCHANT 7", resolve("couponapp://cashback?id_merchant=7"));
        // offer without id_coupon finds no type.
        assertEquals("HOME", resolve("couponapp://offer"));
    }
}
