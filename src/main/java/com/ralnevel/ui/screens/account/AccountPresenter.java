/*
 * Drives the account screen. loadUser shows the user section for a connected account and fills it
 * when the fetch answers. logout sends a network-only logout request; when it answers,
 * onProxyActionExecuted passes it to handleLogout, which clears the view and notifies the logout
 * listener. Every request runs in one ProxyActionsPool, and logout and cancelActions empty that
 * pool before anything else. The user field holds the last user received, or null.
 */
package com.ralnevel.ui.screens.account;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvavik.api.v2.common.user.LogoutListener;
import com.calvavik.api.v2.main.oauth.OAuthAccountManager;
import com.calvavik.api.v2.main.proxy.IProxyListener;
import com.calvavik.api.v2.main.proxy.ProxyActionsPool;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.api.v2.ralnevel.general.MRApiType;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.api.v2.ralnevel.model.User;
import com.calvavik.api.v2.ralnevel.proxy.methods.ProxyMethodsUser;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.wrappers.ResourceStringWrapper;

import app.core.ui.feedback.errors.ErrorKey;
import core.common.app.network.errors.ErrorMessageResolver;
import core.common.app.network.errors.ProxyErrorHelper;
import core.common.app.presenter.BasePresenterWithMenu;

public class AccountPresenter extends BasePresenterWithMenu implements IProxyListener {

    /**
     * Shared account manager singleton; loadUser asks it whether the MR account is connected
     * before fetching anything.
     */
    private OAuthAccountManager accountManager;
    /**
     * Set by onUserResponse or by the fetch in loadUser; it starts null, and a fetch or response
     * without a user sets it back to null.
     */
    private User user;
    /**
     * Holds every request this presenter starts, so one cancelAndRemoveAllActions call stops the
     * logout request and any user fetch together.
     */
    private ProxyActionsPool actionsPool;
    private ErrorMessageResolver errorResolver;
    /**
     * Fallback text that onUserResponse shows when there is no output, or no user in an OK output.
     */
    private ResourceStringWrapper genericErrorMessage;

    /**
     * Constructor.
     *
     * @param contextContainer base context container.
     * @param view             corresponding view interface.
     */
    public AccountPresenter(@NonNull ContextContainer contextContainer, @NonNull AccountView view,
                     ErrorMessageResolver errorResolver,
                     ResourceStringWrapper genericErrorMessage, LogoutListener accountActionsListener) {
        // The logout listener is kept by the base class, and handleLogout reads it back through
        // getLogoutListener.
        super(view, new BasePresenterWithMenu.Dependencies(contextContainer, accountActionsListener));

        this.actionsPool = new ProxyActionsPool();
        this.accountManager = OAuthAccountManager.getInstance();
        this.errorResolver = errorResolver;
        this.genericErrorMessage = genericErrorMessage;
        this.user = null;
    }

    @NonNull
    private AccountView getView() {
        // The base class stores the view as a field; the constructor only accepts an AccountView,
        // so this cast holds.
        return (AccountView) view;
    }

    /**
     * Runs for any logout answer that was not cancelled, whatever its status. The user section is
     * hidden and the view data is cleared before the listener hears of it. The listener is told
     * whether the account manager still reports the MR account as connected after the logout.
     */
    private void handleLogout() {
        getView().showUser(false, null);
        getView().clearData();

        //notify listener
        getLogoutListener().onLogout(OAuthAccountManager.getInstance().isConnectedToAccount(MRApiType.MR));
        // Progress was shown by logout and is hidden only after the listener has run.
        getView().hideProgress();
    }

    public void logout() {
        getView().showProgress();
        // Emptying the pool first drops any user fetch that is still pending, so its answer cannot
        // refill the view after the logout.
        actionsPool.cancelAndRemoveAllActions();

        //send the logout request
        ProxyBundleInput userInput = new ProxyBundleInput(getContextContainer(), ProxyMethodsUser.LOGOUT,
                ProxyBundleInput.ProxySourcesOption.GET_FROM_NETWORK_ONLY,
                ProxyBundleInput.ProxyNetworkOption.NO_CACHE, null);
        // The input carries a null logout listener. The answer comes back to
        // onProxyActionExecuted, which routes it to handleLogout.
        actionsPool.executeProxyAction(this, userInput);
    }

    /**
     * Null output, or an OK output without a user element, shows the generic message. Any other
     * status shows a specific message from ProxyErrorHelper, which falls back to the resolver's
     * DEFAULT text.
     */
    public void onUserResponse(ProxyBundleOutput bundleOutput) {
        if (bundleOutput == null) {
            getView().showError(genericErrorMessage.getString(getContextContainer()));
            return;
        }

        if (bundleOutput.getStatus() == ProxyBundleOutput.ProxyOutputStatus.OK) {
            // The field is overwritten even when the element is missing, so in that case it
            // becomes null before the error is shown.
            user = (User) bundleOutput.getResponseObject(MRMethodReturns.USER_ELEMENT);
            if (user == null) {
                getView().showError(genericErrorMessage.getString(getContextContainer()));
                return;
            }

            getView().showAvatar(user.getAvatarUrl());
            getView().showUser(true, user);

        } else {
            //get a generic error message
            String defaultMessage = errorResolver.getMessage(ErrorKey.DEFAULT, null);
            //try to get specific error message
            String errorMsg = ProxyErrorHelper.getErrorMessage(bundleOutput, errorResolver, defaultMessage);

            getView().showError(errorMsg);
        }
    }

    public void clearUser() {
        getView().showUser(false, null);
    }

    /**
     * @see IProxyListener#onProxyActionExecuted(ProxyBundleInput, ProxyBundleOutput)
     */
    @Override
    public void onProxyActionExecuted(ProxyBundleInput input, ProxyBundleOutput output) {
        // Cancelled answers come from cancelAndRemoveAllActions and are ignored, so a cancelled
        // request leaves the view untouched.
        if (ProxyBundleOutput.ProxyOutputStatus.REQUEST_CANCELLED == output.getStatus()) {
            return; //execution cancelled
        }

        // Only the logout method is handled; answers for other methods that reach this listener
        // are dropped.
        if (input.getProxyMethod() == ProxyMethodsUser.LOGOUT) {
            handleLogout();
        }
    }

    /**
     * Cancel all pending actions.
     */
    public void cancelActions() {
        actionsPool.cancelAndRemoveAllActions();
    }

    /**
     * Load the current logged user.
     */
    public void loadUser() {
        // When the account is not connected, nothing is shown or fetched and the user field keeps
        // its value.
        if (accountManager.isConnectedToAccount(MRApiType.MR)) {
            // The user section is shown at once with no user and is filled in when the fetch
            // returns. The fetch runs in the pool, so logout and cancelActions drop its answer.
            getView().showUser(true, null);

            AccountHelper.fetchUser(getContextContainer(), new UserListener() {
                @Override
                public void onUserLoaded(@Nullable User user) {
                    // A null user is stored as well, but the section then stays shown without a
                    // user.
                    AccountPresenter.this.user = user;
                    if (user != null) {
                        getView().showUser(true, user);
                    }
                }
            }, actionsPool);
        }
    }

    public void onStart() {

    }
}
