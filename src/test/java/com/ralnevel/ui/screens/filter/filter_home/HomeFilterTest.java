package com.ralnevel.ui.screens.filter.filter_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.views.listview.BaseListView;
import com.ralnevel.R;
import com.ralnevel.cache.CategoryFilterItem;
import com.ralnevel.cache.FilterManager;
import com.ralnevel.ui.screens.ScreensStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;


/**
 * The home filter screen as HomeFragment opens it: the stand-in's categories listed, one chosen,
 * the filter button stores it in FilterManager and hands back result 400.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFilterTest {

    @Rule
    public final ScreensStandIn standIn = new ScreensStandIn();

    @Test
    public void aChosenCategoryIsAppliedWithResult400() throws Exception {
        HomeFilterActivity activity = Robolectric.buildActivity(HomeFilterActivity.class,
                HomeFilterActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        BaseListView list = activity.findViewById(R.id.filterItemListView);
        // One-slot array, because the polling lambda can only capture effectively final locals and
        // still has to hand the match out.
        CategoryFilterItem[] fashion = new CategoryFilterItem[1];
        ScreensStandIn.waitUntil(() -> {
            for (Object item : list.getBaseListViewController().getItems()) {
                if (item instanceof CategoryFilterItem && "Fashion".equals(((CategoryFilterItem) item).getLabel())) {
                    fashion[0] = (CategoryFilterItem) item;
                }
            }
            return fashion[0] != null;
        });
        // The item's checked flag is set directly instead of clicking its row, so the button has
        // to read the selection from the items.
        fashion[0].setChecked(true);
        activity.findViewById(R.id.filterButton).performClick();

        assertEquals(400, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        FilterManager filters = FilterManager.getInstance(new ContextContainer(activity));
        // A selection is counted per category, not per tag: one Fashion category gives a count of
        // 1 but the two tag ids "1" and "5".
        assertEquals(1, filters.getSelectionCount());
        assertEquals(Set.of("1", "5"), filters.getTagIds());
    }
}
