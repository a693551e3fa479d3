/*
 * Builds the merchant detail presenter by hand on a bare activity. A dynamic proxy takes the place
 * of its view interface and only records the name of each method called, while a real list view's
 * controller receives the offers. After start(), the test waits for the recorded showMerchant call
 * and for the subtitle text. It then checks favouriting without an account, and opens the merchant
 * filter screen for the loaded merchant to check that its button counts the offers.
 */
package com.ralnevel.ui.screens.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.ralnevel.ui.screens.ScreensStandIn.waitUntil;

import android.app.Activity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calvavik.api.v2.ralnevel.cache.MRDatabaseHelper;
import com.calvavik.api.v2.ralnevel.general.MRApiType;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.wrappers.QuantityStringWrapper;
import com.calvavik.ui.wrappers.ResourceStringWrapper;
import com.calvavik.ui.wrappers.TextViewWrapper;
import com.calvavik.ui.wrappers.ViewWrapper;
import com.ralnevel.R;
import com.ralnevel.errors.ListViewMessages;
import com.ralnevel.merchant.ui.MerchantNameBinder;
import com.ralnevel.ui.screens.ScreensStandIn;
import com.ralnevel.ui.screens.filter.filter_merchant.MerchantFilterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.calvavik.ui.views.listview.BaseListView;

/**
 * The merchant page's presenter on the stand-in (details, offers, the favourite's sign-in wall),
 * then the offers filter opened from it as the page opens it (MerchantFilterActivity.createIntent).
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantPageTest {

    @Rule
    public final ScreensStandIn standIn = new ScreensStandIn();
    /**
     * Method names the proxy view received, in call order; the last entry shows what toggleSaved
     * triggered.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void theMerchantsPageLoadsThenItsFilterCountsTheOffers() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContextContainer cc = new ContextContainer(activity);
        // Sets client keys only when MR has no client secret yet, leaving any configured keys
        // untouched.
        if (!MRApiType.MR.hasClientSecret()) {
            MRApiType.MR.setClientKeys("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET");
        }
        // The database is initialised before the presenter starts, since the filter later reads
        // the offers cached there.
        MRDatabaseHelper.getInstance(cc).initDatabase();
        // Every view call returns null, so calling a view method with a primitive return type
        // would fail on unboxing; only void or object-returning methods work on this proxy.
        MerchantView view = (MerchantView) Proxy.newProxyInstance(MerchantView.class.getClassLoader(),
                new Class<?>[]{MerchantView.class}, (p, m, a) -> {
                    events.add(m.getName());
                    return null;
                });
        BaseListView list = new BaseListView(activity);
        list.setAdapter(new com.ralnevel.feed.adapters.CashbackListAdapter(list));
        activity.setContentView(list);
        TextView subtitle = new TextView(activity);
        // Merchant id 2 is the one whose name and two offers are asserted below; the last
        // constructor argument is passed as null.
        MerchantDetailPresenter presenter = new MerchantDetailPresenter(cc, view, 2,
                new MerchantNameBinder(new TextViewWrapper(new TextView(activity)),
                        new ViewWrapper(new ImageButton(activity)), new ViewWrapper(new ImageButton(activity)),
                        new ViewWrapper(new ImageButton(activity)), new TextViewWrapper(subtitle)),
                list.getBaseListViewController(), ListViewMessages.Companion.get(activity).getCoupons(),
                new ResourceStringWrapper(R.string.no_offers_subtitle),
                new QuantityStringWrapper(R.plurals.offers_subtitle), null);
        presenter.start();
        // Waiting on both conditions means the details and the offer count have each been
        // delivered before the assertions run.
        waitUntil(() -> events.contains("showMerchant") && subtitle.length() > 0);

        assertEquals("Piko Electronics", presenter.getMerchant().getName());
        // The subtitle comes from the offers plural, so with two offers it begins with "2 ".
        assertTrue(subtitle.getText().toString(), subtitle.getText().toString().startsWith("2 "));

        // saving as a favourite needs an account
        presenter.toggleSaved();
        // Without a signed-in account, toggleSaved's last view call is the login prompt, and the
        // saved state stays off.
        assertEquals("showLoginPrompt", events.get(events.size() - 1));
        assertTrue(!presenter.isSaved());

        // the filter reads the offers the page cached and counts them
        Activity filter = Robolectric.buildActivity(MerchantFilterActivity.class,
                MerchantFilterActivity.Companion.createIntent(activity, presenter.getMerchant(),
                        Collections.emptySet(), Collections.emptySet())).setup().get();
        Button submit = filter.findViewById(R.id.filterButton);
        // The filter fills its button text asynchronously, so the wait ends once any label is set.
        waitUntil(() -> submit.getText().length() > 0);
        assertEquals("Show 2 offers", submit.getText().toString());
    }
}
