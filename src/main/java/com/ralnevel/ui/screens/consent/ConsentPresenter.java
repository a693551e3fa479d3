/*
 * Handles the user's consent to terms of use. The static checkPendingTerms runs only for an
 * account connected to the MR API type, asks the server for pages to approve straight from the
 * network, and calls the listener with the CURRENT_TERMS index just when the response says the
 * last terms are not accepted. The presenter itself, as a ProxyScreen, supplies the APPROVE_PAGES
 * request that sends the approval for its index.
 */
package com.ralnevel.ui.screens.consent;

import androidx.annotation.NonNull;

import com.calvavik.api.v2.main.oauth.OAuthAccountManager;
import com.calvavik.api.v2.main.proxy.IProxyListener;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput.ProxyNetworkOption;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput.ProxySourcesOption;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput.ProxyOutputStatus;
import com.calvavik.api.v2.ralnevel.general.MRApiType;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.api.v2.ralnevel.proxy.methods.ProxyMethodsUserConsent;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.screens.proxy.ProxyScreen;
import com.calvavik.ui.screens.proxy.ProxyScreen.ScreenArgs;
import com.calvavik.ui.screens.proxy.ProxyScreenView;
import com.calvavik.utils_common.IListener;

public class ConsentPresenter extends ProxyScreen{

    public ConsentPresenter(@NonNull ProxyScreenView view, @NonNull ScreenArgs args) {
        super(view, args);
    }

    public static void checkPendingTerms(@NonNull ContextContainer context, @NonNull final IListener<Integer> listener) {
        OAuthAccountManager account = OAuthAccountManager.getInstance();
        // Without a connected MR account no request is made and the listener is never called, so
        // callers must not wait for a callback.
        if(!account.isConnectedToAccount(MRApiType.MR)) return;

        ProxyBundleInput input = new ProxyBundleInput(
                context,
                ProxyMethodsUserConsent.GET_PAGES_TO_APPROVE,
                ProxySourcesOption.GET_FROM_NETWORK_ONLY,
                ProxyNetworkOption.NO_CACHE,
                null
        );

        // Listen to data
        input.executeProxyAction(new IProxyListener() {
            @Override
            public void onProxyActionExecuted(ProxyBundleInput input, ProxyBundleOutput output) {
                if(output.getStatus() != ProxyOutputStatus.OK) {
                    return; // Errors are ignored
                }

                // The flag is read as a nullable Boolean so a missing value is caught by the check
                // below instead of failing on unboxing.
                Boolean lastTermsAccepted = (Boolean) output.getResponseObject(MRMethodReturns.LAST_TERMS_ACCEPTED);
                if(lastTermsAccepted == null) return; // Invalid response
                if(lastTermsAccepted) return; // No need to update terms

                // Parse response
                Integer index = (Integer) output.getResponseObject(MRMethodReturns.CURRENT_TERMS);
                if(index == null) return; // Invalid response

                // The listener fires at most once per check; for example LAST_TERMS_ACCEPTED false
                // with CURRENT_TERMS 3 calls onResult(3), while true, a missing value or a failed
                // request calls nothing.
                listener.onResult(index);
            }
        });
    }

    @Override
    protected ProxyBundleInput createProxyInput() {
        // Network only with no cache, so the approval is never answered from a stored response.
        ProxyBundleInput input = new ProxyBundleInput(
                getContext(),
                ProxyMethodsUserConsent.APPROVE_PAGES,
                ProxySourcesOption.GET_FROM_NETWORK_ONLY,
                ProxyNetworkOption.NO_CACHE,
                null
        );

        // The index is sent as the CURRENT_TERMS parameter, the request-side counterpart of the
        // value that checkPendingTerms reports.
        input.addParamValue(
                MRMethodParameters.CURRENT_TERMS,
                getIndex()
        );

        return input;
    }
}
