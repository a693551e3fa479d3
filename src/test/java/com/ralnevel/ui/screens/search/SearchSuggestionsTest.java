/*
 * Opens HomeActivity, expands the toolbar's search action view without typing, and polls until the
 * suggestions list is shown. It then reads the merchant names from the list's controller, skipping
 * any non-merchant rows. The RecyclerView is measured and laid out by hand at 480 by 800 so that
 * row view holders exist. Its second row is clicked, and the test checks that the click starts
 * MerchantActivity for that merchant.
 */
package com.ralnevel.ui.screens.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.calvavik.api.v2.common.model.BaseMerchant;
import com.calvavik.ui.views.listview.BaseListView;
import com.ralnevel.R;
import com.ralnevel.ui.screens.ScreensStandIn;
import com.ralnevel.ui.screens.home.HomeActivity;
import com.ralnevel.ui.screens.merchant.MerchantActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.core.ui.mvp.list.ListViewController;

/** J7: Home's search, opened with nothing typed, shows the suggested merchants of the cloud list (list/getDetails). */
@RunWith(RobolectricTestRunner.class)
public class SearchSuggestionsTest {

    @Rule
    public final ScreensStandIn standIn = new ScreensStandIn();

    @Test
    public void homeSearchShowsTheSuggestedMerchantsAndOpensOne() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        // Drains the main looper so the toolbar menu, including the search item, is in place
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem item = ((Toolbar) home.findViewById(R.id.toolBar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        // Runs the work queued by expanding the search, which loads the suggestions.
        shadowOf(Looper.getMainLooper()).idle();

        BaseListView suggestions = home.findViewById(R.id.listViewSuggestions);
        ListViewController list = suggestions.getBaseListViewController();
        // waitUntil returns whether the condition became true, so the assertion fails with its
        // message if the list never shows.
        assertTrue("the suggestions show", ScreensStandIn.waitUntil(() -> suggestions.isShown()));
        List<String> names = new ArrayList<>();
        for (Object row : list.getItems()) {
            if (row instanceof BaseMerchant) names.add(((BaseMerchant) row).getName());
        }
        assertEquals(List.of("Piko Electronics", "Nordlicht Mode", "Kumo Travel"), names);

        RecyclerView rows = suggestions.getRecyclerView();
        // findViewHolderForAdapterPosition finds nothing until the RecyclerView has laid out rows,
        // so an exact size is measured and laid out first.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        // Position 1 is the second suggestion, "Nordlicht Mode", whose merchant id 2 is expected
        // in the idMerchant extra; 0 is only the fallback.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(MerchantActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("idMerchant", 0));
    }
}
