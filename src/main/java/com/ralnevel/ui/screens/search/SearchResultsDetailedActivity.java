/*
 * Shows the full paged results for one search type and query, both read from the extras written by
 * createIntent. The list controller asks for pages through onRefresh and onForceRefresh, and
 * dispatchSearch sends them to SearchPresenter.searchMerchants from the network.
 * onProxyActionExecuted turns each answer into a list state, or appends the returned items at the
 * offset that was requested.
 */
package com.ralnevel.ui.screens.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.core.ui.mvp.list.ListDescription;
import app.core.ui.mvp.list.ListViewController;

import com.ralnevel.R;
import com.ralnevel.search.adapter.SearchResultsRecyclerAdapter;
import com.ralnevel.errors.ErrorPicto;
import com.ralnevel.errors.AppServices;
import com.calvavik.api.v2.main.proxy.IProxyListener;
import com.calvavik.api.v2.main.proxy.ProxyActionsPool;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.ui.screens.BaseActivity;
import com.calvavik.ui.views.listview.BaseListView;
import com.calvavik.ui.views.listview.ListListener;
import com.calvavik.utils_common.HttpStatusUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Detailed search results
 */
public class SearchResultsDetailedActivity extends BaseActivity implements ListListener, IProxyListener {

    private ProxyActionsPool actionsPool;
    private ListViewController listController;
    private BaseListView listView;
    private SearchType searchType;
    private String query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initScreen("SearchResultsDetailedActivity", true);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        // The type travels as its ordinal and is decoded with fromIndex; a missing extra gives
        // index 0.
        searchType = SearchType.fromIndex(intent.getIntExtra("type", 0));
        query = intent.getStringExtra("query");

        // This screen uses its own pool, separate from the search presenter's.
        actionsPool = new ProxyActionsPool();

        setContentView(R.layout.activity_detailed_search_results);

        // setupList needs the content view, since it looks up list_view.
        setupList();

        setSupportActionBar((Toolbar) findViewById(R.id.toolBar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes this screen.
        if (android.R.id.home == id) {
            finish();
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupList() {
        listView = (BaseListView) findViewById(R.id.list_view);
        SearchResultsRecyclerAdapter adapter = new SearchResultsRecyclerAdapter(listView, query);
        listView.setAdapter(adapter);

        listController = listView.getBaseListViewController();
        listController.setListListener(this);
        listController.setConfiguration(AppServices.getInstance(this).getListConfiguration());
        // With load more on, the controller asks for further pages through onRefresh.
        listController.setLoadMoreEnabled(true);
    }

    private void dispatchSearch(SearchType type, int offset, int limit) {
        switch (type) {
        case ONLINE_MERCHANT:
            // Pages come from the network and the cache is cleared, unlike the cache-first first
            // page of the search screen.
            SearchPresenter.searchMerchants(this, actionsPool, this, query, offset, limit,
                    ProxyBundleInput.ProxySourcesOption.GET_FROM_NETWORK_THEN_CLEAR_CACHE);
            break;
        }
    }

    @Override
    public void onItemSelected(ListViewController controller, Object selected) {
        SearchPresenter.openResult(selected, searchType, this);
    }

    @Override
    public void onForceRefresh(ListViewController controller, int requested) {
        // A forced refresh reloads from offset 0, asking for the requested number of rows in one
        // call.
        dispatchSearch(searchType, 0, requested);
    }

    @Override
    public void onItemsReset(ListViewController controller) {
    }

    @Override
    public void onRefresh(ListViewController controller, int offset, int count) {
        // The list controller passes the rows it holds (the next page's offset), then the page size.
        dispatchSearch(searchType, offset, count);
    }

    public static Intent createIntent(Context context, String title, SearchType searchType, String query) {
        Intent intent = new Intent(context, SearchResultsDetailedActivity.class);
        intent.putExtra("title", title);
        // Stored as an ordinal so onCreate can decode it with SearchType.fromIndex.
        intent.putExtra("type", searchType.ordinal());
        intent.putExtra("query", query);
        return intent;
    }

    @Override
    public void onProxyActionExecuted(ProxyBundleInput input, ProxyBundleOutput output) {
        // A cancelled request leaves the list state unchanged.
        if (ProxyBundleOutput.ProxyOutputStatus.REQUEST_CANCELLED == output.getStatus()) {
            return;
        }

        // Set to loaded first; the error branches below then replace this state.
        listController.setState(ListDescription.loaded);
        ProxyBundleOutput.ProxyOutputStatus status = output.getStatus();

        int total = 0;

        switch (status) {
        case REQUEST_FAILED:
            // A maintenance HTTP status gets its own error picture; any other request failure
            // shows the network error.
            if (HttpStatusUtils.isMaintenance(output.getHttpStatusCode())) {
                listController.setState(ErrorPicto.maintenanceError);
            } else {
                listController.setState(ErrorPicto.wifiError);
            }
            break;
        case PARSING_FAILED:
        case REQUEST_ABORTED:
        case CACHE_PROBLEM:
            listController.setState(ListDescription.error);
            break;

        case ERROR:
            if (output.getErrorCode() == 222) {
                listController.setState(ErrorPicto.timeoutError);
            } else {
                listController.setState(ListDescription.error);
            }
            break;

        case OK:
            // Offset of the requested page
            int offset = (Integer) input.getParamValue(MRMethodParameters.OFFSET);

            // Total number of results for the search
            Integer totalFound = (Integer) output.getResponseObject(MRMethodReturns.TOTAL_FOUND);
            // A missing total counts as 0.
            total = (null != totalFound ? totalFound : 0);

            Object[] searchResultArray = null;
            switch (searchType) {
            case ONLINE_MERCHANT:
                searchResultArray = (Object[]) output.getResponseObject(MRMethodReturns.MERCHANT_ARRAY);
                break;
            }

            if (null != searchResultArray) {
                List searchResultList = Arrays.asList(searchResultArray);
                // Returns early because addItems already receives the total, so setTotal below is
                // skipped.
                listController.addItems(searchResultList, offset, total);
                return;
            } else {
                // An OK answer without an array ends the list at the rows already held. For
                // example, a failed page at offset 20 sets the total to 20.
                total = offset;
                listController.setState(ListDescription.error);
            }

            break;
        }

        // Error branches reach here with a total of 0.
        listController.setTotal(total);
    }
}
