package com.ralnevel.ui.screens.filter.filter_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calvavik.api.v2.main.oauth.OAuthAccountManager;
import com.calvavik.api.v2.ralnevel.general.MRApiType;
import com.calvavik.api.v2.ralnevel.general.MRUtil;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.views.listview.BaseListView;
import com.ralnevel.cache.CategoryFilterItem;
import com.ralnevel.cache.FilterManager;
import com.ralnevel.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.Set;

import app.core.ViewIds;

/**
 * The home filter screen as HomeFragment opens it: the stand-in's categories listed, one chosen,
 * the filter button stores it in FilterManager and hands back result 400.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFilterTest {

    private ApiStandIn server;

    @Before
    public void setUp() {
        server = ApiStandIn.start(0).setSystemProperties();
        if (!MRUtil.URL_MR_API.startsWith(server.baseUrl())) {
            server.stop();
            server = ApiStandIn.start(URI.create(MRUtil.URL_MR_API).getPort()).setSystemProperties();
        }
        MRUtil.URL_MR = server.baseUrl();
        // A token left by an earlier test in this process is unknown to this server: signed out.
        OAuthAccountManager.getInstance().invalidateAccessTokensLocally(
                new ContextContainer(RuntimeEnvironment.getApplication()), MRApiType.MR);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aChosenCategoryIsAppliedWithResult400() throws Exception {
        HomeFilterActivity activity = Robolectric.buildActivity(HomeFilterActivity.class,
                HomeFilterActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        BaseListView list = activity.findViewById(ViewIds.filterItemListView);
        CategoryFilterItem fashion = null;
        long end = System.currentTimeMillis() + 20_000;
        while (fashion == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object item : list.getBaseListViewController().getItems()) {
                if (item instanceof CategoryFilterItem && "Fashion".equals(((CategoryFilterItem) item).getLabel())) {
                    fashion = (CategoryFilterItem) item;
                }
            }
            Thread.sleep(20);
        }
        fashion.setChecked(true);
        activity.findViewById(ViewIds.filterButton).performClick();

        assertEquals(400, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        FilterManager filters = FilterManager.getInstance(new ContextContainer(activity));
        assertEquals(1, filters.getSelectionCount());
        assertEquals(Set.of("1", "5"), filters.getTagIds());
    }
}
