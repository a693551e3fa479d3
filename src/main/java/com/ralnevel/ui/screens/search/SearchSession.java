package com.ralnevel.ui.screens.search;

import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;

/**
 * Wrapper for on online search session
 */
public class SearchSession {

    /**
     * Holds one query's latest output and reports each output to the listener until cancelled.
     */
    private final SearchResultListener listener;
    private String query;
    private ProxyBundleOutput output;

    private boolean done = false;

    public SearchSession(String query, SearchResultListener listener) {
        this.query = query;
        this.listener = listener;
    }

    /**
     * Updates the search output with new result data
     *
     * @param input the proxy bundle input
     * @param output the proxy bundle output
     */
    public void update(ProxyBundleInput input, ProxyBundleOutput output) {
        // The output is stored even after the session is done, so getOutput returns the latest
        // response.
        this.output = output;

        if (done) {
            return;
        }

        if (null == output) {
            return;
        }

        if (null != listener) {
            listener.onSearchFinished(this);
        }
    }

    /**
     * Reads search output
     *
     * @return the proxy output, or null in case no output has been received yet
     */
    public ProxyBundleOutput getOutput() {
        return output;
    }

    /**
     * Reads the search query
     *
     * @return the query of this session.
     */
    public String getQuery() {
        return query;
    }

    /**
     * Cancels current search
     */
    public void cancel() {
        done = true;
    }
}
