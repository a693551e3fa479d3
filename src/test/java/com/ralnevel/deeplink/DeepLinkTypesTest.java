package com.ralnevel.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.deeplink.BaseDeepLinkConfig;
import app.core.deeplink.LinkType;

/**
 * Each kind of couponapp link resolves to its type and identifier, which the deep-link handler
 * opens on the navigator (event, offer, merchant, URL); a link with none of them leads Home.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTypesTest {

    private static String resolve(String link) {
        Uri uri = Uri.parse(link);
        if (!DeepLinkConfig.INSTANCE.isDeepLink(uri)) return "not a link";
        TrackingParams data = new TrackingParams(BaseDeepLinkConfig.toBundle(uri));
        LinkType type = DeepLinkConfig.INSTANCE.findLinkType(data);
        return type == null ? "HOME" : type.name() + " " + DeepLinkConfig.INSTANCE.getIdentifier(type, data);
    }

    @Test
    public void eachLinkResolvesToItsScreen() {
        assertEquals("EVENT summer-sale", resolve("couponapp://event?id_event=summer-sale"));
        assertEquals("OFFER 12", resolve("couponapp://offer?id_coupon=12"));
        assertEquals("MERCHANT 7", resolve("https://shop.couponapp.example/m?id_merchant=7"));
        assertEquals("REDIRECT https://www.example.org/a?b=1",
                resolve("couponapp://url?redirect=" + Uri.encode("https://www.example.org/a?b=1")));
        assertEquals("HOME", resolve("couponapp://home?campaign_id=spring"));
        assertEquals("not a link", resolve("https://www.example.org/?id_merchant=7"));
    }
}
