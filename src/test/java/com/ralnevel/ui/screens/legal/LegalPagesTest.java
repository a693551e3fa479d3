/*
 * Drives the legal screen through Robolectric by clicking each row of its list in turn. Each click
 * must start an intent for WebActivity, and that intent is then used to build a real WebActivity.
 * The test reads back the URL its WebView last loaded and the activity title, then fetches that
 * URL from the server held by the rule to confirm it serves HTML. A recursive search through the
 * decor view finds the WebView, so the test needs no view id for it.
 */
package com.ralnevel.ui.screens.legal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevel.R;
import com.ralnevel.ui.screens.ScreensStandIn;
import com.ralnevel.ui.screens.web.WebActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The legal screen's three rows open their page in WebActivity, loaded from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LegalPagesTest {

    /**
     * The rule supplies the server whose baseUrl() every expected page URL is built from.
     */
    @Rule
    public final ScreensStandIn server = new ScreensStandIn();

    @Test
    public void eachRowOpensItsPageInTheWebView() throws Exception {
        SimpleLegalActivity legal = Robolectric.buildActivity(SimpleLegalActivity.class).setup().get();
        // The version label must already be filled in by setup alone, before any row is clicked.
        assertTrue(((TextView) legal.findViewById(R.id.version_text)).getText().length() > 0);
        ListView rows = legal.findViewById(R.id.listview_legal);
        // Each entry pairs a page path, appended to the server's base URL, with the title
        // WebActivity must show; two of the titles are read from string resources rather than
        // written out.
        String[][] pages = {
                {"usage-standalone.php", "Terms of use"},
                {"m-legal-standalone.php", legal.getString(R.string.submenu_privacy)},
                {"mentions-legales-mobile.php", legal.getString(R.string.submenu_legal)}};
        for (int i = 0; i < pages.length; i++) {
            // performItemClick needs a row view, so the adapter builds one for position i; the
            // index is also passed as the item id.
            rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
            // getNextStartedActivity removes the recorded intent, so each loop pass sees only the
            // intent its own click started.
            Intent intent = shadowOf(legal).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());

            ActivityController<WebActivity> web = Robolectric.buildActivity(WebActivity.class, intent).setup();
            WebView view = findWebView(web.get().getWindow().getDecorView());
            String url = shadowOf(view).getLastLoadedUrl();
            assertEquals(server.baseUrl() + pages[i][0], url);
            assertEquals(pages[i][1], web.get().getTitle().toString());
            // Opening the URL checks that the server really serves that path, not only that the
            // app built the expected string.
            try (InputStream page = new URL(url).openStream()) {
                assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<html"));
            }
            // Each WebActivity is torn down before the next row is clicked, so activities do not
            // pile up across the three passes.
            web.pause().stop().destroy();
        }
    }

    /**
     * Depth-first search that returns the first WebView found, the view itself included, or null
     * if the tree holds none.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
