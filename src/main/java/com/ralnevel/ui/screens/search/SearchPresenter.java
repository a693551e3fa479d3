/*
 * Drives the search screen. Typed text of three or more characters waits 800 ms through a Handler
 * before searching, while submitted text searches at once. runSearch cancels the previous session
 * and proxy actions, resets the results fragment, and starts a SearchSession and a merchant search
 * for the first 20 results. Proxy callbacks reach the session, which calls onSearchFinished. That
 * method rebuilds the three result maps and asks the results fragment to redraw from them through
 * the getters. The suggestions and results fragments share one container and are found by their
 * tags.
 */
package com.ralnevel.ui.screens.search;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import analytics.tracking.params.ParamHelper;
import app.events.SearchEvent;

import com.ralnevel.R;
import com.ralnevel.ui.screens.merchant.MerchantActivity;
import com.calvavik.api.v2.common.model.BaseMerchant;
import com.calvavik.api.v2.main.proxy.IProxyListener;
import com.calvavik.api.v2.main.proxy.ProxyActionsPool;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.api.v2.ralnevel.proxy.methods.ProxyMethodsMerchant;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.utils.AndroidUtil;
import com.calvavik.utils_common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Control panel for the Search screen.
 * <br><br>
 * The presenter handles the events coming from the View and offers methods to read data for the View.<br>
 * This class implements the {@link SearchView.OnQueryTextListener} interface so it can be linked to the SearchView that
 * handles searching activity.
 */
public class SearchPresenter implements SearchView.OnQueryTextListener, IProxyListener, SearchResultListener {

    /**
     * The three maps are rebuilt for each finished search and handed out directly by the getters,
     * so readers see the live maps.
     */
    private final Map<SearchType, List<Object>> merchantResults = new HashMap<SearchType, List<Object>>();
    /**
     * Taken from the response total, or the list size when the response has none.
     */
    private final Map<SearchType, Integer> resultCounts = new HashMap<SearchType, Integer>();
    /**
     * True when the proxy status was not OK or no merchant array came back; runSearch reads these
     * flags to allow retrying the same query.
     */
    private final Map<SearchType, Boolean> failedFlags = new HashMap<SearchType, Boolean>();

    private final AppCompatActivity activity;
    private final SearchView searchView;

    private final ProxyActionsPool actionsPool;

    // Handling keystrokes with delay
    private Handler debounceHandler;
    /**
     * Text waiting for the debounce to fire; null when nothing is pending.
     */
    private String pendingQuery;
    /**
     * Current search; null before the first search or after the text is cleared.
     */
    private SearchSession session;

    /**
     * @param activity the parent activity of the View
     * @param searchView the {@link SearchView} that handles user input in the View
     */
    public SearchPresenter(@NonNull Activity activity, @NonNull SearchView searchView) {
        // The activity must be an AppCompatActivity, or this cast throws ClassCastException.
        this.activity = (AppCompatActivity) activity;
        this.searchView = searchView;

        actionsPool = new ProxyActionsPool();

        // From here on every change and submit of the query text comes to this presenter.
        searchView.setOnQueryTextListener(this);
    }

    private void handleOutput(ProxyBundleOutput output) {
        if (null == output) {
            return;
        }

        // Every output is recorded under ONLINE_MERCHANT.
        SearchType type = SearchType.ONLINE_MERCHANT;
        switch (type) {
        case ONLINE_MERCHANT:
            // A failed status leaves no list and no count, so ensureResultCount later records 0.
            if (output.getStatus() != ProxyBundleOutput.ProxyOutputStatus.OK) {
                failedFlags.put(type, true);
            } else {
                Integer totalFound = (Integer) output.getResponseObject(MRMethodReturns.TOTAL_FOUND);
                if (null != totalFound) {
                    resultCounts.put(type, totalFound);
                }

                // A missing array counts as a failure even if a total was read above.
                BaseMerchant[] merchants = (BaseMerchant[]) output.getResponseObject(MRMethodReturns.MERCHANT_ARRAY);
                if (null == merchants) {
                    failedFlags.put(type, true);
                } else {
                    List<Object> list = new ArrayList<Object>(merchants.length);
                    // Null entries are dropped: an array of 20 holding 2 nulls gives a list of 18.
                    for (BaseMerchant merchant : merchants) {
                        if (null != merchant) {
                            list.add(merchant);
                        }
                    }

                    merchantResults.put(type, list);
                }
            }
            break;
        }
    }

    private SearchResultsFragment findResultsFragment() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (null == fragmentManager) {
            return null;
        }

        // Same tag under which showResultsFragment adds the fragment.
        Fragment fragment = fragmentManager.findFragmentByTag("result_fragment_tag");

        if (fragment instanceof SearchResultsFragment) {
            return (SearchResultsFragment) fragment;
        }

        return null;
    }

    /**
     * Opens the merchant detail when the user clicks on a search result
     *
     * @param activity the parent activity
     */
    public static void openResult(Object object, SearchType type, final Activity activity) {
        // Only ONLINE_MERCHANT opens anything; the object must then be a BaseMerchant, or the cast
        // throws.
        switch (type) {
        case ONLINE_MERCHANT:
            BaseMerchant merchant = (BaseMerchant) object;
            activity.startActivityForResult(MerchantActivity.Companion.createIntent(activity, merchant.getMerchantId()), 0);
            break;
        default:
            break;
        }
    }

    private void runSearch(String query) {
        // The same query is re-run only if some failure flag is true. For example, submitting
        // "pizza" again after a successful "pizza" returns here, while after a failed one it
        // searches again.
        if (session != null) {
            if (query.equals(session.getQuery())) {
                boolean fixRetry = false;
                for (Boolean failed : failedFlags.values()) {
                    if (null != failed && failed) {
                        fixRetry = true;
                        break;
                    }
                }

                if (!fixRetry) {
                    return;
                }
            }

            // A cancelled session no longer calls back, so late outputs of the old query cannot
            // overwrite the new results.
            session.cancel();
        }

        SearchResultsFragment resultsFragment = findResultsFragment();
        if (null != resultsFragment) {
            resultsFragment.reset();
        }

        // In-flight actions are cancelled; callbacks that report REQUEST_CANCELLED are dropped in
        // onProxyActionExecuted.
        actionsPool.cancelAndRemoveAllActions();

        // The session must exist before the request starts, because onProxyActionExecuted ignores
        // outputs while it is null.
        session = new SearchSession(query, this);
        // First page only: offset 0, 20 results. If the proxy delivers more than one output, each
        // goes through session.update and triggers a redraw.
        searchMerchants(activity, actionsPool, this, query, 0, 20,
                ProxyBundleInput.ProxySourcesOption.GET_FROM_CACHE_THEN_NETWORK);

        new ParamHelper(activity).track(new SearchEvent(query));
    }

    /**
     * Executes a merchant search proxy action async
     *
     * @param context an activity Context
     * @param actionsPool actions cache
     * @param listener action-executed listener
     * @param query search query
     * @param offset pagination
     * @param count pagination
     * @param optionsSources the cache option for the method.
     */
    public static void searchMerchants(Context context, ProxyActionsPool actionsPool, IProxyListener listener, String query, int offset, int count,
            ProxyBundleInput.ProxySourcesOption optionsSources) {
        // This method is static so the detailed results screen can reuse it for paging with its
        // own pool and source option. Results are added to the cache. The parameters are fixed:
        // suggestions on, all values, score sorted descending, advanced mode.
        ProxyBundleInput input = new ProxyBundleInput(new ContextContainer(context), ProxyMethodsMerchant.SEARCH, optionsSources,
                ProxyBundleInput.ProxyNetworkOption.ADD_IN_CACHE, null);
        input.addParamValue(MRMethodParameters.QUERY_REQUIRED, query);
        input.addParamValue(MRMethodParameters.OFFSET, offset);
        input.addParamValue(MRMethodParameters.LIMIT, count);
        input.addParamValue(MRMethodParameters.SUGGEST, true);
        input.addParamValue(MRMethodParameters.WITH_ALL_VALUES, true);
        input.addParamValue(MRMethodParameters.SORT_SCORE, "desc");
        input.addParamValue(MRMethodParameters.MODE, "advanced");

        actionsPool.executeProxyAction(listener, input);
    }

    private void runPendingSearch() {
        // No pending search
        if (null == pendingQuery) {
            return;
        }

        // If the text changed after scheduling, this run is dropped. For example, "abc" is
        // scheduled and then the user deletes to "ab", which schedules nothing, so "abc" no longer
        // matches and no search runs.
        CharSequence currentQuery = searchView.getQuery();
        // Current search does not fit the one that was started
        if (!pendingQuery.equals(currentQuery.toString())) {
            return;
        }

        // delayed search is now running
        if (null != debounceHandler) {
            debounceHandler.removeMessages(0);
            debounceHandler = null;
        }

        String query = pendingQuery;
        pendingQuery = null;

        // The fragment is shown first so that runSearch's reset finds it.
        showResultsFragment(true);
        runSearch(query);
    }

    /**
     * Adds the results fragment to the search container, or removes it. Neither goes on the back
     * stack: back closes the search, which removes the fragments. Both paths commit allowing state
     * loss and execute at once, so findResultsFragment sees the change immediately.
     */
    private void showResultsFragment(boolean displayed) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (null == fragmentManager) {
            return;
        }

        Fragment fragment = fragmentManager.findFragmentByTag("result_fragment_tag");

        if (displayed) {
            if (null != fragment) {
                if (fragment.isAdded()) {
                    return;
                }
            } else {
                fragment = Fragment.instantiate(activity, SearchResultsFragment.class.getName());
            }

            fragmentManager.beginTransaction().add(R.id.fragment_search_container, fragment, "result_fragment_tag")
                    .commitAllowingStateLoss();

            fragmentManager.executePendingTransactions();
        } else {
            if (null == fragment) {
                return;
            }

            // The isRemoving check avoids queuing a second removal of a fragment already leaving.
            if (fragment.isAdded() && !fragment.isRemoving()) {
                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
        }
    }

    /**
     * Mirrors showResultsFragment for the suggestions fragment, which sits in the same container
     * under its own tag.
     */
    private void showSearchFragment(boolean displayed) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (null == fragmentManager) {
            return;
        }

        Fragment fragment = fragmentManager.findFragmentByTag("search_fragment_tag");

        if (displayed) {
            if (null != fragment) {
                if (fragment.isAdded()) {
                    return;
                }
            } else {
                fragment = SearchSuggestionsFragment.Factory.newInstance();
            }

            fragmentManager.beginTransaction().add(R.id.fragment_search_container, fragment, "search_fragment_tag")
                    .commitAllowingStateLoss();

            fragmentManager.executePendingTransactions();
        } else {
            if (null == fragment) {
                return;
            }

            if (fragment.isAdded() && !fragment.isRemoving()) {
                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
        }
    }

    private void ensureResultCount(SearchType type) {
        // Only fills a missing count. Without a total but with 18 merchants this gives 18; after a
        // failure it gives 0.
        if (null == resultCounts.get(type)) {
            List<Object> results = merchantResults.get(type);
            int count = (null != results ? results.size() : 0);
            resultCounts.put(type, count);
        }
    }

    @Override
    public void onSearchFinished(SearchSession session) {
        // Cleared first so data from the previous query never mixes with this output.
        merchantResults.clear();
        resultCounts.clear();
        failedFlags.clear();

        ProxyBundleOutput output = session.getOutput();
        handleOutput(output);
        ensureResultCount(SearchType.ONLINE_MERCHANT);

        SearchResultsFragment resultsFragment = findResultsFragment();
        if (null != resultsFragment) {
            // Passes the session's query, which can differ from the text currently in the search
            // view.
            resultsFragment.displayResults(session.getQuery());
        }
    }

    // SearchView.OnQueryTextListener
    @Override
    public boolean onQueryTextChange(String newText) {
        // Empty text hides and resets the results and drops the session, so typing the same query
        // again is not skipped by runSearch.
        if (!StringUtils.isNotEmpty(newText)) {
            showResultsFragment(false);
            SearchResultsFragment resultsFragment = findResultsFragment();
            if (null != resultsFragment) {
                resultsFragment.reset();
            }

            if (null != session) {
                session.cancel();
                session = null;
            }

            return true;
        }

        // Short text changes nothing, and an earlier pending query stays scheduled;
        // runPendingSearch then drops it because it no longer matches.
        if (newText.length() < 3) {
            return true;
        }

        // Removing the earlier message means only the last keystroke within the delay fires.
        // Typing "pizz" then "pizza" within 800 ms searches only "pizza".
        if (null != debounceHandler) {
            debounceHandler.removeMessages(0);
        }

        pendingQuery = newText;

        Handler.Callback callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                runPendingSearch();
                return false;
            }
        };

        debounceHandler = new Handler(callback);
        debounceHandler.sendEmptyMessageDelayed(0, 800);

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        if (!StringUtils.isNotEmpty(newText)) {
            return true;
        }

        // Submit skips the debounce; a still-pending run for the same text then ends early in
        // runSearch unless a failure flag is set.
        AndroidUtil.hideSoftKeyboard(activity, true);
        showResultsFragment(true);
        runSearch(newText);
        return true;
    }

    /**
     * Reads the search successful results
     *
     * @return map of SearchType to search result
     */
    public Map<SearchType, List<Object>> getMerchantResults() {
        return merchantResults;
    }

    /**
     * Reads the number values for each search successful result
     *
     * @return map of SearchType to number of results
     */
    public Map<SearchType, Integer> getResultCounts() {
        return resultCounts;
    }

    /**
     * Reads the failure flags for each search
     *
     * @return map of SearchType to failure boolean.
     * <b>True</b> means search failed.
     */
    public Map<SearchType, Boolean> getFailedFlags() {
        return failedFlags;
    }

    /**
     * Enters the search-compatible mode.
     */
    public void showSearch() {
        showSearchFragment(true);
    }

    /**
     * Leave the search-compatible mode.
     */
    public void clearSearch() {
        // Both fragments leave the container before the query text is emptied without submitting
        // it.
        showSearchFragment(false);
        showResultsFragment(false);

        AndroidUtil.hideSoftKeyboard(activity, true);
        searchView.setQuery("", false);
    }

    @Override
    public void onProxyActionExecuted(ProxyBundleInput input, ProxyBundleOutput output) {
        // Outputs are ignored when the request was cancelled, when there is no session, or when
        // the method is not the merchant search.
        if (ProxyBundleOutput.ProxyOutputStatus.REQUEST_CANCELLED == output.getStatus()) {
            return;
        }

        if (null == session) {
            return;
        }

        if (input.getProxyMethod() == ProxyMethodsMerchant.SEARCH) {
            session.update(input, output);
        }
    }
}
