/*
 * Runs Home as the app reaches it: LaunchApp starts from the launcher intent, the push consent
 * prompt appears first, and tapping one of its buttons yields the HomeActivity in front. Helpers
 * read rows from the list's collapsible controller rather than from laid-out views, and tap a row
 * by scrolling to it, settling and handing its view to LaunchApp.tap, which returns the activity
 * then in front. setUp marks onboarding as seen and clears the FilterManager selection, since both
 * persist across tests. The terms and push tests instead build HomeActivity directly and feed it
 * results through Robolectric's shadow.
 */
package com.ralnevel.ui.screens.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.common.model.CloudCategory;
import com.calvavik.api.v2.main.json.ParsingManagerJson;
import com.calvavik.api.v2.main.json.ParsingMode;
import com.calvavik.api.v2.ralnevel.model.Campaign;
import com.calvavik.api.v2.ralnevel.notifications.MRPushNotificationManager;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.views.listview.BaseListView;
import com.ralnevel.LaunchApp;
import com.ralnevel.R;
import com.ralnevel.cache.CategoryFilterItem;
import com.ralnevel.cache.FilterManager;
import com.ralnevel.ui.screens.ScreensStandIn;
import com.ralnevel.ui.screens.consent.PushNotificationConsentActivity;
import com.ralnevel.ui.screens.consent.TermsConsentActivity;
import com.ralnevel.ui.screens.event.AppEventOffersActivity;
import com.ralnevel.ui.screens.filter.filter_home.HomeFilterActivity;
import com.ralnevel.ui.screens.offer.OnlineOfferActivity;
import com.ralnevel.ui.screens.onboarding.OnboardingActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;


/**
 * Home as a user reaches it from the launcher (onboarding seen) on the stand-in: the feed and its
 * rows (J3, J5, J13), the filter from the toolbar (J4), Home's handling of its prompts' results (J31,
 * J32). Fashion's tags (1, 5) are those of the stand-in's offers 101 and 102.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Rule
    public final ScreensStandIn server = new ScreensStandIn();

    /**
     * One application and one ContextContainer per test, shared by the helpers and the singletons
     * read below.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContextContainer cc = new ContextContainer(app);

    @Before
    public void onboardingSeenNoFilter() {
        // Marked before the launch so the launcher path skips onboarding.
        OnboardingActivity.Companion.markOnboardingOpened(app);
        // Clears any filter a previous test stored, so the feed starts unfiltered.
        FilterManager.getInstance(cc).applySelection(Set.of(), true);
    }

    /** Home's first start asks for push notifications over it; the user answers with that button. */
    private HomeActivity home(int answer) throws Exception {
        // The assertion stops the test right away if anything other than the push prompt comes
        // first.
        Activity prompt = LaunchApp.start(app, LaunchApp.launcherIntent(app));
        assertEquals(PushNotificationConsentActivity.class, prompt.getClass());
        // The answer is the id of the prompt's button to tap: closeButton or
        // enableNotificationsButton in these tests.
        return (HomeActivity) LaunchApp.tap(app, prompt, prompt.findViewById(answer));
    }

    /**
     * Rows come from the controller, so off-screen items are included.
     */
    private static List<Object> rows(Activity screen) {
        BaseListView list = screen.findViewById(R.id.listView);
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < list.getCollapsibleListViewController().getItemCount(); i++) {
            rows.add(list.getCollapsibleListViewController().getItem(i));
        }
        return rows;
    }

    private static List<Integer> couponIds(Activity screen) {
        List<Integer> ids = new ArrayList<>();
        // Non-coupon rows become -1 so positions stay aligned; a category screen listing [101,
        // 102] therefore holds coupons only.
        rows(screen).forEach(row -> ids.add(row instanceof BaseCoupon ? ((BaseCoupon) row).getCouponId() : -1));
        return ids;
    }

    /** Taps the row that shows the first item that matches. */
    private Activity tapRow(Activity screen, Predicate<Object> kind) throws Exception {
        RecyclerView recycler = ((BaseListView) screen.findViewById(R.id.listView)).getRecyclerView();
        // The controller's index of the first matching item is used as the adapter position.
        int position = rows(screen).indexOf(rows(screen).stream().filter(kind).findFirst().get());
        recycler.scrollToPosition(position);
        // Scrolling and settling first make sure the row has a view holder; an unbound position
        // would give null.
        LaunchApp.settle(screen);
        return LaunchApp.tap(app, screen, recycler.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void theFeedOpensACouponAndACategory() throws Exception {
        HomeActivity home = home(R.id.closeButton);
        // containsAll rather than equality, because campaign and category rows sit among the
        // coupons as -1.
        assertTrue(couponIds(home).containsAll(List.of(101, 102, 103)));

        assertEquals(OnlineOfferActivity.class, tapRow(home, BaseCoupon.class::isInstance).getClass());
        Activity category = tapRow(home, CloudCategory.class::isInstance);
        assertEquals(HomeByCategoryActivity.class, category.getClass());
        assertEquals("Fashion", category.getTitle().toString());
        assertEquals(List.of(101, 102), couponIds(category));

        // J13: the event campaign opens its event, which has no URL, so no share item once it has loaded
        Activity event = tapRow(home, row -> row instanceof Campaign && ((Campaign) row).isAppEventCampaign());
        assertEquals(AppEventOffersActivity.class, event.getClass());
        RecyclerView offers = ((BaseListView) event.findViewById(R.id.listViewOffers)).getRecyclerView();
        // The share item's visibility is only checked once at least two offer rows are shown,
        // meaning the event has loaded.
        ScreensStandIn.waitUntil(() -> offers.getChildCount() >= 2);
        LaunchApp.settle(event);
        assertFalse(((Toolbar) event.findViewById(R.id.toolBar)).getMenu().findItem(R.id.action_share).isVisible());
    }

    @Test
    public void theFilterFromTheToolbarReloadsTheFeedAndShowsItsCount() throws Exception {
        HomeActivity home = home(R.id.closeButton);
        View action = ((Toolbar) home.findViewById(R.id.toolBar)).getMenu().findItem(R.id.action_filter).getActionView();
        // The badge is the filter action view's second child; it stays hidden while no filter is
        // selected.
        TextView badge = (TextView) ((ViewGroup) action).getChildAt(1);
        assertEquals(View.GONE, badge.getVisibility());

        Activity filter = LaunchApp.tap(app, home, action);
        assertEquals(HomeFilterActivity.class, filter.getClass());
        assertTrue("one filter screen is started", LaunchApp.UNDER.isEmpty());
        BaseListView items = filter.findViewById(R.id.filterItemListView);
        for (Object item : items.getBaseListViewController().getItems()) {
            if (item instanceof CategoryFilterItem && "Fashion".equals(((CategoryFilterItem) item).getLabel())) {
                ((CategoryFilterItem) item).setChecked(true);
            }
        }
        // The filter button brings back the same Home instance rather than a new one.
        assertSame(home, LaunchApp.tap(app, filter, filter.findViewById(R.id.filterButton)));
        assertEquals(List.of(101, 102), couponIds(home));
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge shows the number of selected categories: Fashion alone gives "1".
        assertEquals("1", badge.getText().toString());
    }

    /** J3: dragging the feed (longer than the screen) up takes the toolbar away with it. */
    @Test
    public void draggingTheFeedUpScrollsTheToolbarAway() throws Exception {
        HomeActivity home = home(R.id.closeButton);
        RecyclerView list = ((BaseListView) home.findViewById(R.id.listView)).getRecyclerView();
        // One drag, all on x = 100: down at y 400, fifteen moves from 380 to 100 in 20 px steps
        // (the move at 380 is timed t+20, the one at 100 t+300), up at t+400, so 300 px upward in
        // all.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 380; y >= 100; y -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 100, 0));
        // A negative top means the app bar moved out of view along with the list.
        assertTrue(home.findViewById(R.id.appbar).getTop() < 0);
    }

    /** A category without tags (its intent as Home builds it) closes in onCreate, so Android destroys it next. */
    @Test
    public void aCategoryWithoutTagsClosesItsScreen() throws Exception {
        CloudCategory empty = new CloudCategory();
        ParsingManagerJson.unserializeObject(ParsingMode.CACHE, new JSONObject("{\"id_category\": 9, \"name\": \"New\", \"tags_ids\": []}"), empty);
        Activity screen = Robolectric.buildActivity(HomeByCategoryActivity.class,
                HomeByCategoryActivity.Companion.createIntent(app, empty)).create().destroy().get();
        assertTrue(screen.isFinishing());
    }

    /** J6: signed in, the drawer's header shows the user the API knows. */
    @Test
    public void theDrawerHeaderShowsTheSignedInUser() throws Exception {
        // Signed in before Home starts, so the drawer can load that user.
        ScreensStandIn.signIn(cc, "demo@example.com", "secret123");
        RecyclerView drawer = home(R.id.closeButton).findViewById(R.id.left_drawer);
        // The drawer is laid out by hand on each poll so its header child exists and shows the
        // name once the user has loaded.
        ScreensStandIn.waitUntil(() -> {
            drawer.measure(0, 0);
            drawer.layout(0, 0, 600, 2000);
            return "demo".contentEquals(((TextView) drawer.getChildAt(0).findViewById(R.id.name)).getText());
        });
        assertEquals("demo@example.com", ((TextView) drawer.getChildAt(0).findViewById(R.id.email)).getText().toString());
        // The user's record went to the cache; the log says so without its details.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("User serialized")));
        // No log line that mentions serialization may contain the email.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("serialized") && l.msg.contains("demo@example.com")));
    }

    /** J31: enabled (43) is kept and the device registered; any other answer is a refusal. */
    @Test
    public void homeKeepsThePushAnswer() throws Exception {
        HomeActivity home = home(R.id.enableNotificationsButton);
        MRPushNotificationManager push = MRPushNotificationManager.getInstance(cc);
        assertTrue(push.hasAcceptedPushNotifications());
        assertEquals(1, server.devices().size());

        // A later cancelled result from the same prompt turns the stored acceptance off again.
        shadowOf(home).receiveResult(PushNotificationConsentActivity.Launcher.createIntent(app), Activity.RESULT_CANCELED, null);
        assertFalse(push.hasAcceptedPushNotifications());
    }

    /** J32: Home opens the pending terms (request 4720) again on 3601 only. */
    @Test
    public void homeOpensTheTermsAgainOn3601Only() throws Exception {
        ScreensStandIn.signIn(cc, "lea@example.com", "secret456");
        // Push is already accepted, so starting Home goes straight to the pending terms.
        MRPushNotificationManager.getInstance(cc).setAcceptedPushNotifications(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.Companion.createIntent(app)).setup().get();
        // settle returns the next started intent, or null when nothing was started.
        Intent terms = LaunchApp.settle(home);
        assertEquals(TermsConsentActivity.class.getName(), terms.getComponent().getClassName());

        shadowOf(home).receiveResult(terms, 3601, null);
        // After 3601 the same terms component is started again.
        assertEquals(terms.getComponent(), LaunchApp.settle(home).getComponent());
        // Still pending on the server, but the user answered otherwise: not asked again.
        shadowOf(home).receiveResult(terms, Activity.RESULT_OK, null);
        assertNull(LaunchApp.settle(home));
    }
}
