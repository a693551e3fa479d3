/*
 * Builds the home feed without HomeFragment: a bare AppCompatActivity hosts a BaseListView with an
 * OfferListAdapter, and a HomeController fills its collapsible controller and reports through a
 * recording HomeView. Each test opens the controller (start then resume), polls by forcing a
 * 480×800 layout so rows bind and further pages are requested, and tearDown stops the controller.
 * Assertions read both the row count and the ordered list of view callbacks. FilterManager state
 * outlives each test, so setUp empties the selection before any controller reads it.
 */
package com.ralnevel.ui.screens.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.common.model.CloudCategory;
import com.calvavik.api.v2.main.json.ParsingManagerJson;
import com.calvavik.api.v2.main.json.ParsingMode;
import com.calvavik.api.v2.ralnevel.model.Campaign;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.views.listview.BaseListView;
import com.ralnevel.R;
import com.ralnevel.cache.CategoryFilterItem;
import com.ralnevel.cache.FilterItem;
import com.ralnevel.cache.FilterManager;
import com.ralnevel.errors.ListViewMessages;
import com.ralnevel.feed.adapters.OfferListAdapter;
import com.ralnevel.ui.screens.ScreensStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * The home feed as HomeFragment joins it (HomeController on a list view, the filtered-offers
 * labels, the user's filters), against the API stand-in's app/getHome.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedRulesTest {

    @Rule
    public final ScreensStandIn standIn = new ScreensStandIn();
    private BaseListView listView;
    private HomeController controller;
    private ContextContainer cc;
    /**
     * Callbacks in the order they arrived; tests compare whole lists, so both order and repeats
     * matter.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Each callback appends a fixed label; setFilterCount keeps its number, so a count of one is
     * recorded as "count 1".
     */
    private final HomeView view = new HomeView() {
        @Override public void showCoupon(@NonNull BaseCoupon coupon) { events.add("coupon"); }
        @Override public void showSignUpPrompt() { events.add("sign-up nudge"); }
        @Override public void showCloudCategory(@NonNull CloudCategory category) { events.add("category"); }
        @Override public void showFiltersSaved() { events.add("filters toast"); }
        @Override public void showAppEventCampaign(@NonNull Campaign campaign) { events.add("event"); }
        @Override public void setFilterCount(int filterCount) { events.add("count " + filterCount); }
    };

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, giving the list a window to
        // lay out in.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        cc = new ContextContainer(activity);
        listView = new BaseListView(activity);
        activity.setContentView(listView);
        listView.setAdapter(new OfferListAdapter(listView));
        // The filter store is kept for the process, as the app keeps it: each test starts unfiltered.
        FilterManager.getInstance(cc).applySelection(Set.of(), true);
    }

    /** The feed as HomeFragment.onViewCreated and onResume start it. */
    private void open() {
        // Passes the filtered-coupons labels and true; the category test passes false where it has
        // no user filters, so true lets the user's FilterManager selection drive this feed.
        controller = new HomeController(cc, view, listView.getCollapsibleListViewController(),
                ListViewMessages.Companion.get(listView.getContext()).getFilteredCoupons(), "HomeFragment", true);
        // start before resume, the order onViewCreated and onResume give in the fragment.
        controller.start();
        controller.resume();
    }

    @After
    public void tearDown() {
        // Guard for a test that fails before any controller is built.
        if (controller != null) {
            controller.stop();
        }
    }

    private void waitUntil(BooleanSupplier done) {
        // Gives up after 20 seconds; every poll re-measures and lays out the list, since without a
        // layout RecyclerView binds no rows and the loading row never comes into view to fetch the
        // next page.
        ScreensStandIn.waitUntil(20_000, () -> {
            listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            listView.layout(0, 0, 480, 800);
            return done.getAsBoolean();
        });
    }

    private int rows() {
        return listView.getCollapsibleListViewController().getItemCount();
    }

    private void filterBy(String... tags) throws Exception {
        // The category id depends on the tag count: one tag gives 71, two give 72.
        JSONObject json = new JSONObject().put("id_category", 70 + tags.length).put("name", "Filter")
                .put("tags_ids", new JSONArray(tags));
        CloudCategory category = new CloudCategory();
        // Fills the CloudCategory's fields from the JSON keys, including its tag ids.
        ParsingManagerJson.unserializeObject(ParsingMode.CACHE, json, category);
        // Replaces the whole selection with this single category.
        FilterManager.getInstance(cc).applySelection(Set.<FilterItem>of(new CategoryFilterItem(category)), true);
    }

    @Test
    public void theFeedPagesUntilTheTotalAndOpensItsItems() {
        open();
        waitUntil(() -> rows() > 0 && !listView.isLoadingRowVisible());
        int last = -1;
        // Scrolls to the end until a pass adds no rows: for example 5 rows, then 8 after the next
        // page, then 8 again ends the loop.
        while (rows() != last) {
            last = rows();
            // Scrolls by the adapter's count, which can include the loading row, not by the
            // controller's item count.
            listView.getRecyclerView().scrollToPosition(listView.getAdapter().getItemCount() - 1);
            waitUntil(() -> !listView.isLoadingRowVisible());
        }
        // The stand-in's home: its running campaigns, its offers and categories, 8 sections in all (online offers only).
        assertEquals(8, rows());
        assertFalse(listView.isLoadingRowVisible());

        // Feeds every item to the controller with no view; the recorded events show which kinds it
        // dispatched.
        for (int i = 0; i < rows(); i++) {
            controller.onItemSelected(null, listView.getCollapsibleListViewController().getItem(i));
        }
        assertTrue(events.toString(), events.contains("coupon") && events.contains("category"));
    }

    @Test
    public void aChangedFilterRefetchesOnceAndNudgesOnce() throws Exception {
        open();
        waitUntil(() -> rows() > 0);
        // Drops the first load's callbacks so the checks below see only the reactions to filter
        // changes.
        events.clear();

        filterBy("6");
        controller.applyUserFilters();
        waitUntil(() -> rows() == 1);
        assertEquals(1, rows());
        assertEquals(List.of("sign-up nudge", "count 1"), events);

        // The same selection again: nothing is fetched, nothing is told.
        filterBy("6");
        controller.applyUserFilters();
        assertEquals(List.of("sign-up nudge", "count 1"), events);

        // Another selection reloads, without a second nudge; no offer has the tag: the empty label.
        filterBy("6", "99");
        controller.applyUserFilters();
        // The count stays 1 for two tags because one category is selected; the nudge is not
        // repeated.
        assertEquals(List.of("sign-up nudge", "count 1", "count 1"), events);
        // Lets this reload finish before the next change so two loads do not overlap.
        waitUntil(() -> rows() == 1 && !listView.isLoadingRowVisible());
        filterBy("99");
        controller.applyUserFilters();
        // Tag 99 matches nothing, so the list shows a message instead of rows; it is compared with
        // the string resource.
        waitUntil(() -> listView.getMessage() != null);
        assertEquals(cc.getApplicationContext().getString(R.string.listview_filtered_coupon_no_result),
                String.valueOf(listView.getMessage()));
    }

    @Test
    public void aCategoryFeedListsTheOffersOfItsTagsOnly() {
        // As HomeByCategoryActivity builds it: no user filters, the category's tags handed over.
        controller = new HomeController(cc, view, listView.getCollapsibleListViewController(),
                ListViewMessages.Companion.get(listView.getContext()).getCoupons(), "HomeByCategoryActivity", false);
        // Tags are set before start so the first load already asks for tag 6 only.
        controller.replaceTags(Set.of("6"));
        controller.start();
        controller.resume();
        waitUntil(() -> rows() > 0 && !listView.isLoadingRowVisible());
        assertEquals(1, rows());
        assertTrue(listView.getCollapsibleListViewController().getItem(0) instanceof BaseCoupon);
        // With user filters off no count is reported and no sign-up nudge is shown.
        assertEquals(List.of(), events);
    }

    @Test
    public void anUnreachableServerShowsTheErrorLabel() {
        standIn.stop();
        open();
        waitUntil(() -> listView.getMessage() != null);
        assertEquals(0, rows());
        assertTrue(String.valueOf(listView.getMessage()), listView.getMessage().length() > 0);
    }
}
