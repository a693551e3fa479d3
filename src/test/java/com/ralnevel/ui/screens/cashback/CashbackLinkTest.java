/*
 * Builds CashbackPresenter for merchant 42 with a wrapped real Button and a view that only records
 * loaded URLs. It then clicks the button and takes the recorded URL apart. The outer link's host,
 * its link parameter and its ofl parameter are each compared exactly.
 */
package com.ralnevel.ui.screens.cashback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.widget.Button;

import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.wrappers.ButtonWrapper;
import com.calvavik.utils_common.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The cashback button opens the partner link for the merchant, with this install's fingerprint. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CashbackLinkTest {

    @Test
    public void tappingTheButtonOpensTheMerchantsPartnerLink() {
        ContextContainer container = new ContextContainer(RuntimeEnvironment.getApplication());
        Button button = new Button(RuntimeEnvironment.getApplication());
        final List<String> opened = new ArrayList<>();
        new CashbackPresenter(new CashbackView() {
            @Override
            public void loadUrl(String url) {
                opened.add(url);
            }
        }, new CashbackPresenter.CashbackArgs(container, 42, new ButtonWrapper(button)));
        // Construction alone loads nothing; only the click does.
        assertTrue(opened.isEmpty());

        button.performClick();

        // Exactly one recorded URL shows that one click triggers one load.
        assertEquals(1, opened.size());
        Uri link = Uri.parse(opened.get(0));
        assertEquals("links.partner.example", link.getHost());
        // With merchant 42, the expected value is the path /merchant/42 followed by
        // origin=dealsapp and the fingerprint DeviceUtils gives for the same container.
        assertEquals("https://www.partner.example/merchant/42?origin=dealsapp&fingerprint="
                + DeviceUtils.getFingerprint(container), link.getQueryParameter("link"));
        assertEquals("https://www.partner.example/m-42", link.getQueryParameter("ofl"));
    }
}
