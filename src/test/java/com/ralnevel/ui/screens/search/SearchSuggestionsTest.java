package com.ralnevel.ui.screens.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.calvavik.api.v2.common.model.BaseMerchant;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.views.listview.BaseListView;
import com.calvavik.ui.wrappers.ViewWrapper;
import com.ralnevel.ui.screens.ScreensStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.core.ui.mvp.list.ListViewController;

/** The suggested merchants shown before typing: the cloud list (list/getDetails) on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchSuggestionsTest {

    @Rule
    public final ScreensStandIn standIn = new ScreensStandIn();

    @Test
    public void theSuggestedMerchantsComeFromTheCloudList() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListViewController controller = new BaseListView(activity).getBaseListViewController();
        FrameLayout results = new FrameLayout(activity);
        MerchantListPresenter presenter = new MerchantListPresenter(new ContextContainer(activity),
                (MerchantDetailView) merchant -> { }, controller, new ViewWrapper(results));
        assertEquals(View.GONE, results.getVisibility());

        presenter.onRefresh(controller, 0, 20);
        ScreensStandIn.waitUntil(() -> results.getVisibility() == View.VISIBLE);
        List<String> names = new ArrayList<>();
        for (Object item : controller.getItems()) {
            if (item instanceof BaseMerchant) names.add(((BaseMerchant) item).getName());
        }
        assertTrue(names.toString(), names.size() >= 2);
        assertEquals(View.VISIBLE, results.getVisibility());
    }
}
