/*
 * Loads event ev-spring two ways and checks its banner and offers. The first test builds
 * EventDetailPresenter by hand with a proxy view that logs each call and a BaseListView
 * controller. It loads details cache-then-network and selects the last listed item. The second
 * test starts AppEventOffersActivity and inspects the rows its RecyclerView lays out.
 */
package com.ralnevel.ui.screens.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.ralnevel.ui.screens.ScreensStandIn.waitUntil;

import android.app.Activity;

import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.views.listview.BaseListView;
import com.ralnevel.errors.ListViewMessages;
import com.ralnevel.ui.screens.ScreensStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.core.ui.mvp.list.ListViewController;

/**
 * The event screen's presenter on the stand-in: appEvent/getDetails, its banner and its offers; and the
 * screen itself showing the banner's spacer row above its offers.
 */
@RunWith(RobolectricTestRunner.class)
public class EventOffersTest {

    @Rule
    public final ScreensStandIn standIn = new ScreensStandIn();
    /**
     * Log of view calls, with showBanner's argument appended so the banner URL can be matched.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void theEventsBannerAndOffersAreShownAndAnOfferOpens() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> opened = new ArrayList<>();
        // The dynamic proxy implements every EventDetailView method without a hand-written stub.
        EventDetailView view = (EventDetailView) Proxy.newProxyInstance(EventDetailView.class.getClassLoader(),
                new Class<?>[]{EventDetailView.class}, (p, m, a) -> {
                    events.add(m.getName() + (m.getName().equals("showBanner") ? " " + a[0] : ""));
                    // Any call whose first argument is a BaseCoupon counts as opening that offer.
                    if (a != null && a.length > 0 && a[0] instanceof BaseCoupon) opened.add(a[0]);
                    // Methods returning float get 120f because null would fail on unboxing; others
                    // get null, which fits void and object returns.
                    return m.getReturnType() == float.class ? 120f : null;
                });
        BaseListView list = new BaseListView(activity);
        list.setAdapter(new com.ralnevel.feed.adapters.SimpleOfferListAdapter(list));
        ListViewController controller = list.getBaseListViewController();
        EventDetailPresenter presenter = new EventDetailPresenter(new ContextContainer(activity), view,
                "ev-spring", controller, ListViewMessages.Companion.get(activity).getCoupons(), "event");
        presenter.loadDetails(com.calvavik.api.v2.main.proxy.ProxyBundleInput.ProxySourcesOption.GET_FROM_CACHE_THEN_NETWORK);

        waitUntil(() -> !controller.getItems().isEmpty());
        // The banner URL must start with http and end with img/event-spring.png; the event log is
        // the failure message.
        assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith("showBanner http") && e.endsWith("img/event-spring.png")));
        List<Object> items = new ArrayList<>(controller.getItems());
        assertTrue(items.toString(), items.size() >= 2);

        // The last item is selected and must reach the view as a BaseCoupon, giving exactly one
        // open.
        presenter.onItemSelected(controller, items.get(items.size() - 1));
        assertEquals(1, opened.size());
    }

    @Test
    public void theEventScreenListsItsOffersUnderTheBannerSpace() throws Exception {
        AppEventOffersActivity activity = Robolectric.buildActivity(AppEventOffersActivity.class,
                AppEventOffersActivity.Navigator.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), "ev-spring")).setup().get();
        androidx.recyclerview.widget.RecyclerView recycler = ((BaseListView) activity.findViewById(com.ralnevel.R.id.listViewOffers)).getRecyclerView();
        // Children appear only after the asynchronous load and layout, hence the wait before
        // counting.
        waitUntil(() -> recycler.getChildCount() >= 2);
        assertTrue(recycler.getChildCount() >= 2);
        // Row 0 is a bare View, the space kept for the banner. Row 1 is the first offer row,
        // recognised by its name text view.
        assertEquals(android.view.View.class, recycler.getChildAt(0).getClass());
        assertTrue(recycler.getChildAt(1).findViewById(com.ralnevel.R.id.textViewNameOffer) != null);
    }
}
