package com.ralnevel.ui.screens.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ralnevel.ui.screens.ScreensStandIn.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.calvavik.api.v2.common.model.BaseMerchant;
import com.calvavik.ui.views.listview.BaseListView;
import com.ralnevel.R;
import com.ralnevel.search.adapter.SearchResultsAdapter;
import com.ralnevel.ui.screens.ScreensStandIn;
import com.ralnevel.ui.screens.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.core.ui.mvp.list.ListViewController;

/** The search in Home's toolbar and the detailed results it opens, on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {

    @Rule
    public final ScreensStandIn server = new ScreensStandIn();

    private HomeActivity home;

    /** Home from its intent, with its toolbar's search opened: the search item. */
    private MenuItem openSearch() {
        home = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem item = ((Toolbar) home.findViewById(R.id.toolBar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        return item;
    }

    private static List<String> names(List<?> items) {
        List<String> names = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof BaseMerchant) names.add(((BaseMerchant) item).getName());
        }
        return names;
    }

    /** J7: fewer than 3 characters search nothing; at 3, after the delay, merchant/search shows its results. */
    @Test
    public void homeSearchesFromThreeCharacters() throws Exception {
        MenuItem item = openSearch();
        SearchView search = (SearchView) item.getActionView();
        SearchPresenter presenter = home.getSearchController();

        search.setQuery("Pi", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(home.getSupportFragmentManager().findFragmentByTag("result_fragment_tag"));
        assertTrue(presenter.getResultCounts().isEmpty());

        search.setQuery("Pik", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("result_fragment_tag").isAdded());
        waitUntil(() -> !presenter.getResultCounts().isEmpty());
        assertEquals(List.of("Piko Electronics"), names(presenter.getMerchantResults().get(SearchType.ONLINE_MERCHANT)));
        assertEquals(Integer.valueOf(1), presenter.getResultCounts().get(SearchType.ONLINE_MERCHANT));
    }

    /** The user opens the search, types "Pik" (results shown), then presses back: the search closes, then Home. */
    @Test
    public void backClosesTheSearchThenHome() {
        MenuItem item = openSearch();
        ((SearchView) item.getActionView()).setQuery("Pik", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP, KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            home.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        assertFalse(item.isActionViewExpanded());
        assertTrue(home.isFinishing());
    }

    /**
     * J7: "see all" opens the detailed results, whose pages stop at the total. The data set has four
     * merchants (the link shows above five, so its total is raised here) and the list asks pages of
     * three, so the query "o" (all four) takes two pages.
     */
    @Test
    public void seeAllPagesTheDetailedResultsUpToTheTotal() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SearchResultsAdapter adapter = new SearchResultsAdapter(host, "o", Map.of(), Map.of(SearchType.ONLINE_MERCHANT, 6), Map.of());
        adapter.getGroupView(0, true, null, new FrameLayout(host)).findViewById(R.id.show_more).performClick();
        Intent seeAll = shadowOf(host).getNextStartedActivity();

        ActivityController<SearchResultsDetailedActivity> screen = Robolectric.buildActivity(SearchResultsDetailedActivity.class, seeAll).create();
        ListViewController list = ((BaseListView) screen.get().findViewById(R.id.list_view)).getBaseListViewController();
        list.setConfiguration(new ListViewController.Configuration(3));
        screen.start().resume().visible();
        waitUntil(() -> list.getItemCount() == 4 && !list.isLoading());
        assertEquals(List.of("Nordlicht Mode", "Piko Electronics", "Vallee Gourmet", "Kumo Travel"), names(list.getItems()));
        assertEquals(4, list.getTotalCount());
        assertFalse(list.isExpectingItems());
        list.requestNextPage();
        assertFalse("no page is asked past the total", list.isLoading());
    }
}
