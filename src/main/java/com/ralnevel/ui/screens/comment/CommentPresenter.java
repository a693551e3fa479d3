/*
 * Sends a user's suggestion to the server through the SUGGEST proxy method and reports the outcome
 * to a CommentView. suggest shows the loader, cancels anything pending in the shared action pool,
 * adds the text and any open-data context for this page, and starts the call.
 * onProxyActionExecuted ignores cancelled requests, then hides the loader and shows either a
 * resolved error message or success. cancelActions lets the owning screen drop a pending
 * submission.
 */
package com.ralnevel.ui.screens.comment;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ralnevel.opendata.OpenDataManager;
import com.calvavik.api.v2.main.proxy.IProxyListener;
import com.calvavik.api.v2.main.proxy.ProxyActionsPool;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput.ProxyNetworkOption;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput.ProxySourcesOption;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput.ProxyOutputStatus;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.proxy.methods.ProxyMethodsUser;
import com.calvavik.iosadapters.android.content.ContextContainer;

import core.common.app.network.errors.ErrorMessageResolver;
import core.common.app.network.errors.ProxyErrorHelper;
import app.core.ui.feedback.errors.ErrorKey;
import app.core.ui.mvp.BasePresenter;
import app.core.ui.mvp.BaseView;

public class CommentPresenter extends BasePresenter implements IProxyListener {

    /**
     * Holds the in-flight suggestion request; both suggest and cancelActions empty it, so at most
     * one submission is pending at a time.
     */
    private final ProxyActionsPool proxyActions = new ProxyActionsPool();
    private final ErrorMessageResolver errorFormatter;

    public CommentPresenter(
        ContextContainer context,
        BaseView view,
        ErrorMessageResolver errorFormatter
    ){
        super(view, new Dependencies(context));
        // The formatter is required up front because every non-OK response is turned into a
        // message with it.
        if (errorFormatter == null) {
            throw new IllegalArgumentException();
        }
        this.errorFormatter = errorFormatter;
    }

    // ******************************************************************** //
    // VIEW
    // ******************************************************************** //

    @NonNull
    private CommentView getView() {
        return (CommentView) view;
    }

    // ******************************************************************** //
    // LIFECYCLE
    // ******************************************************************** //

    public void cancelActions() {
        proxyActions.cancelAndRemoveAllActions();
    }

    // ******************************************************************** //
    // DATA
    // ******************************************************************** //

    public void suggest(
        String comment
    ) {
        getView().showLoading();

        // Cancelling here makes the earlier request report REQUEST_CANCELLED, which returns before
        // hideLoading, so the loader just shown stays up for the new request.
        proxyActions.cancelAndRemoveAllActions();

        // Network only with no cache, so each submission really reaches the server and is never
        // answered from a stored response.
        ProxyBundleInput input = new ProxyBundleInput(
            getContext(),
            ProxyMethodsUser.SUGGEST,
            ProxySourcesOption.GET_FROM_NETWORK_ONLY,
            ProxyNetworkOption.NO_CACHE,
            null
        );
        input.addParamValue(MRMethodParameters.SUGGESTION, comment);

        // The open-data string is optional: null or empty means no CONTEXT parameter is sent, only
        // the suggestion.
        String context = new OpenDataManager(getContext()).getPageOpenData(CommentPresenter.class);
        if (!TextUtils.isEmpty(context)) {
            input.addParamValue(MRMethodParameters.CONTEXT, context);
        }

        proxyActions.executeProxyAction(this, input);
    }

    // ******************************************************************** //
    // IProxyListener
    // ******************************************************************** //

    @Override
    public void onProxyActionExecuted(ProxyBundleInput input, ProxyBundleOutput output) {
        ProxyOutputStatus status = output.getStatus();

        // Cancelled results come from cancelAndRemoveAllActions; skipping them keeps the view
        // untouched, including the loader state, when a newer request replaced this one.
        if (status == ProxyOutputStatus.REQUEST_CANCELLED) {
            return;
        }

        getView().hideLoading();

        if (status != ProxyOutputStatus.OK) {
            // The generic DEFAULT message is passed to ProxyErrorHelper as the fallback text for
            // outputs it cannot map to a specific message.
            String defaultError = errorFormatter.getMessage(ErrorKey.DEFAULT, null);
            String errorMessage = ProxyErrorHelper.getErrorMessage(output, errorFormatter, defaultError);
            getView().showError(errorMessage);
            return;
        }

        getView().showSuccess();
    }

    // ******************************************************************** //
    // UNUSED EVENTS
    // ******************************************************************** //

    public void onStart() { }

    public void onPause() { }

    public void onStop() { }
}
