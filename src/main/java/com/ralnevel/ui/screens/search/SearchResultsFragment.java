package com.ralnevel.ui.screens.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.ralnevel.R;
import com.ralnevel.search.adapter.SearchResultsAdapter;
import com.calvavik.ui.screens.AnimatedActivity;
import com.calvavik.ui.screens.BaseFragment;

import java.util.List;
import java.util.Map;

/**
 * Fragment listing the results of a search
 */
public class SearchResultsFragment extends BaseFragment implements ExpandableListView.OnChildClickListener {

    /**
     * Shows a spinner until displayResults is called, then an expandable list with one group per
     * SearchType. The shown state and query survive recreation through the saved instance state.
     */
    private boolean showResults = false;
    private ProgressBar progressBar;
    private ExpandableListView resultsList;
    private String query;

    /**
     * Before onCreateView runs there are no views, so the call leaves the UI unchanged.
     */
    private void showLoading(boolean displayed) {
        if (null == resultsList) {
            return;
        }

        if (displayed) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setEnabled(true);
            resultsList.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            progressBar.setEnabled(false);
            resultsList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lets the fragment exit the loading state and display the list
     * <br><br>
     * This method must be called once the search has finished.
     */
    public void displayResults(String query) {
        // Stored first, so the flag and query are saved even when no presenter is available yet.
        this.query = query;
        showResults = true;
        // Without a view yet, onCreateView displays the results once it has made the list.
        if (null == resultsList) {
            return;
        }
        AnimatedActivity activity = getAnimatedActivity();

        if (!(activity instanceof SearchHost)) {
            throw new IllegalStateException("The parent activity must have a SearchController");
        }

        SearchPresenter presenter = ((SearchHost) activity).getSearchController();
        if (null == presenter) {
            // Without a presenter, the fragment stays in the loading state.
            return;
        }

        String queryContent = this.query;
        Map<SearchType, List<Object>> results = presenter.getMerchantResults();
        Map<SearchType, Integer> counters = presenter.getResultCounts();
        Map<SearchType, Boolean> failures = presenter.getFailedFlags();
        // The adapter reads the presenter's maps directly, and those are refilled on the next
        // finished search.
        SearchResultsAdapter adapter = new SearchResultsAdapter(activity, queryContent, results, counters, failures);

        resultsList.setAdapter(adapter);

        // Group positions are taken to be the type ordinals.
        for (SearchType type : SearchType.values()) {
            resultsList.expandGroup(type.ordinal());
        }

        showLoading(false);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        ExpandableListAdapter adapter = parent.getExpandableListAdapter();

        Object child = adapter.getChild(groupPosition, childPosition);
        SearchResultsAdapter wrapper = (SearchResultsAdapter) resultsList.getExpandableListAdapter();
        // The type comes from the group, and openResult casts the child according to it.
        SearchType type = wrapper.getResultType(groupPosition);
        AnimatedActivity activity = getAnimatedActivity();
        SearchPresenter.openResult(child, type, activity);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_result, container, false);

        progressBar = (ProgressBar) root.findViewById(R.id.progressbar_loader);

        resultsList = (ExpandableListView) root.findViewById(R.id.list_view);
        // groups stay expanded: group clicks are consumed
        resultsList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        resultsList.setOnChildClickListener(this);

        // After recreation, the saved query is displayed again from the presenter's current maps.
        if (null != savedInstanceState) {
            showResults = savedInstanceState.getBoolean("mustDisplayResults", false);
            query = savedInstanceState.getString("query", "");
        }

        // Loading comes first; displayResults switches to the list if results were shown before.
        showLoading(true);
        if (showResults) {
            displayResults(query);
        }
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putBoolean("mustDisplayResults", showResults);
        state.putString("query", query);
    }

    /**
     * Resets the fragment
     * <br><br>
     * Even if the fragment does not get its view destroyed, calling this method does restore it to the loading state.<br>
     * This method must be called when a new search is started and must be followed by a call to
     * {@link #displayResults(String)} once the search has finished.
     */
    public void reset() {
        // The query is emptied and the flag cleared, so a state saved after the reset does not
        // restore the previous results.
        query = "";
        showResults = false;
        showLoading(true);
    }
}
