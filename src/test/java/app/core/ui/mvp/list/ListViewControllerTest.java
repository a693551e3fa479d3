/*
 * Builds a BaseListView inside a Robolectric activity, gives it an empty AdapterBase and a page
 * size of 10, and checks the paging requests its ListViewController sends to a recording
 * ListListener. settle() drains the main looper and forces a 480 by 800 layout, so the recycler
 * binds rows and can reach its end, which is what asks for the next page. Tests feed pages through
 * addItems(rows, offset, total), then read back the requests, the selected items, the item counts
 * and the message the view shows for each ListDescription.
 */
package app.core.ui.mvp.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.calvavik.ui.views.listview.BaseListView;
import com.calvavik.ui.views.listview.ItemLabelMap;
import com.calvavik.ui.views.listview.ListListener;
import com.ralnevel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.core.ui.adapter.AdapterBase;

/**
 * A list view as the screens use it: its controller asks its listener for pages while the
 * server's total is not reached, and shows its state's message when it has no rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ListViewControllerTest {

    /**
     * Page requests are stored as page offset+count and force reloads as reload count, in the
     * order the controller makes them.
     */
    private final List<String> requests = new ArrayList<>();
    private final List<Object> selected = new ArrayList<>();
    private BaseListView listView;
    private ListViewController controller;

    private final ListListener listener = new ListListener() {
        @Override
        public void onRefresh(ListViewController c, int offset, int count) {
            requests.add("page " + offset + "+" + count);
        }

        @Override
        public void onItemsReset(ListViewController c) {
        }

        @Override
        public void onItemSelected(ListViewController c, Object item) {
            selected.add(item);
        }

        @Override
        public void onForceRefresh(ListViewController c, int count) {
            requests.add("reload " + count);
        }
    };

    @Before
    public void setUp() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        listView = new BaseListView(activity);
        activity.setContentView(listView);
        listView.setAdapter(new AdapterBase(listView) {
        });
        // The controller is taken from the view rather than built here, so its configuration and
        // listener are set only after the adapter is in place.
        controller = listView.getBaseListViewController();
        controller.setConfiguration(new ListViewController.Configuration(10));
        controller.setListListener(listener);
        // Settling right after setup lets the empty list ask for its first page, the page 0+10
        // that every test starts from.
        settle();
    }

    private void settle() {
        // Idling both before and after measure and layout runs the work posted before the layout
        // and any work the layout posts itself.
        shadowOf(Looper.getMainLooper()).idle();
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void scrollToEnd() {
        // Scrolls to the last adapter position. While more rows are due, that position is the
        // loading row, so reaching it asks for the next page.
        listView.getRecyclerView().scrollToPosition(listView.getAdapter().getItemCount() - 1);
        settle();
    }

    private static List<Object> rows(int from, int count) {
        List<Object> rows = new ArrayList<>();
        for (int i = from; i < from + count; i++) {
            rows.add("offer " + i);
        }
        return rows;
    }

    @Test
    public void pagesUntilTheTotalIsReached() {
        assertEquals(List.of("page 0+10"), requests);

        // addItems(rows, offset, total): 10 rows at offset 0 out of 25 leaves 15 still to load.
        controller.addItems(rows(0, 10), 0, 25);
        scrollToEnd();
        assertEquals(List.of("page 0+10", "page 10+10"), requests);

        controller.addItems(rows(10, 10), 10, 25);
        scrollToEnd();
        // The last page holds the 5 remaining rows: 10+10+5 reaches 25, so this scroll sends no
        // page 30+10.
        controller.addItems(rows(20, 5), 20, 25);
        scrollToEnd();

        assertEquals(List.of("page 0+10", "page 10+10", "page 20+10"), requests);
        assertEquals(25, controller.getItemCount());
        // No loading row once the total is reached.
        assertEquals(25, listView.getAdapter().getItemCount());
        assertNull(listView.getMessage());

        // A tap on a row reaches the listener with its item.
        listView.getRecyclerView().findViewHolderForAdapterPosition(24).itemView.performClick();
        assertEquals(List.of("offer 24"), selected);
    }

    @Test
    public void pullToRefreshReplacesTheRowsFromTheStart() {
        controller.addItems(rows(0, 10), 0, 30);
        settle();
        requests.clear();

        // Pull to refresh asks for as many rows as are loaded, 10 here, starting from the
        // beginning.
        controller.onPullToRefresh();
        assertEquals(List.of("reload 10"), requests);
        // Offset 0 replaces the rows instead of appending, so the count stays 10 and offer 100
        // comes first.
        controller.addItems(rows(100, 10), 0, 30);
        assertEquals(10, controller.getItemCount());
        assertEquals("offer 100", controller.getItem(0));

        // With refresh disabled the pull sends nothing, and the list still holds only the single
        // earlier reload.
        controller.setRefreshEnabled(false);
        controller.onPullToRefresh();
        assertEquals(List.of("reload 10"), requests);
    }

    @Test
    public void showsTheLabelOfItsStateInPlaceOfRows() {
        ItemLabelMap labels = new ItemLabelMap();
        labels.setLabel(ListDescription.noResult, "No offers yet");
        labels.setLabel(ListDescription.error, "Offers could not be loaded");
        controller.setItemLabelMap(labels);

        // An error state with a total of 0 shows the error label in place of rows.
        controller.setDescription(ListDescription.error);
        controller.setTotalCount(0);
        settle();
        assertEquals("Offers could not be loaded", listView.getMessage());
        // The failed page is not asked for again by itself.
        assertEquals(List.of("page 0+10"), requests);

        controller.setDescription(ListDescription.empty);
        settle();
        assertEquals("No offers yet", listView.getMessage());

        // A state without a label of its own shows the default text.
        ListDescription timeout = new ListDescription(ListDescription.defaultIcon());
        controller.setDescription(timeout);
        settle();
        assertEquals(listView.getResources().getString(R.string.ui_list_error), listView.getMessage());

        // Rows arriving hide the message.
        controller.addItems(rows(0, 3), 0, 3);
        settle();
        assertNull(listView.getMessage());
        // Adding rows switches the description to the shared loaded instance, which is checked by
        // identity.
        assertTrue(controller.getDescription() == ListDescription.loaded);
    }
}
