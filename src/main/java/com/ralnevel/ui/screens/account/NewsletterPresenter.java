/*
 * Drives a newsletter subscription screen: it loads the user, checks whether the user's email is
 * signed up to newsletter 9, and signs up or unsigns on request. fetchUserDetails leads to
 * onUserLoaded, which shows the account and starts checkSubscription. Newsletter requests run in
 * one actions pool, and their answers return through onProxyActionExecuted, which routes them by
 * method name to a handler. Each handler sets subscribed and updates the view; after a confirmed
 * change it also writes the new status to the cache. refreshAccountState reads login and
 * social-token state separately and shows it before any user is known.
 */
package com.ralnevel.ui.screens.account;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.ui.feedback.errors.ErrorKey;
import core.common.app.network.errors.ErrorMessageResolver;
import app.core.ui.mvp.BasePresenter;
import app.core.ui.mvp.BaseView;

import com.calvavik.api.v2.common.model.NewsletterStatus;
import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInputAdd;
import com.calvavik.api.v2.main.oauth.OAuthAccountManager;
import com.calvavik.api.v2.main.proxy.IProxyListener;
import com.calvavik.api.v2.main.proxy.IProxyMethodType;
import com.calvavik.api.v2.main.proxy.ProxyActionsPool;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.api.v2.ralnevel.cache.methods.CacheMethodsNewsletter;
import com.calvavik.api.v2.ralnevel.general.MRApiType;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.api.v2.ralnevel.model.User;
import com.calvavik.api.v2.ralnevel.proxy.methods.ProxyMethodsNewsletter;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.wrappers.ResourceStringWrapper;

public class NewsletterPresenter extends BasePresenter implements IProxyListener, UserListener {

    /**
     * Holds only the newsletter requests. The user fetch from fetchUserDetails runs outside this
     * pool, so cancelActions does not stop it.
     */
    private final ProxyActionsPool actions = new ProxyActionsPool();
    /**
     * Set only by refreshAccountState, and false until that runs. onUserLoaded passes the latest
     * value to the view.
     */
    private boolean connectedToAccount;
    private boolean socialLinked;
    /**
     * Set from a check answer or a signup/unsign outcome, and false until one arrives. updateCache
     * writes this value.
     */
    private boolean subscribed;
    /**
     * Null until onUserLoaded receives a user. While it is null or has no email, checkSubscription
     * and updateSubscription do nothing.
     */
    private User user;
    private final ErrorMessageResolver signupErrorStrings;
    private final ResourceStringWrapper signupFailureText;
    private final ErrorMessageResolver unsignErrorStrings;
    private final ResourceStringWrapper unsignFailureText;

    public NewsletterPresenter(
            ContextContainer container,
            BaseView view,
            ErrorMessageResolver signupErrorStrings,
            ResourceStringWrapper signupFailureText,
            ErrorMessageResolver unsignErrorStrings,
            ResourceStringWrapper unsignFailureText) {
        super(view, new BasePresenter.Dependencies(container));
        this.signupErrorStrings = signupErrorStrings;
        this.signupFailureText = signupFailureText;
        this.unsignErrorStrings = unsignErrorStrings;
        this.unsignFailureText = unsignFailureText;
    }

    private void checkSubscription() {
        if (user == null || TextUtils.isEmpty(user.getEmail())) {
            return;
        }

        // Cancelling all three newsletter methods first leaves a single request in flight, so an
        // older answer cannot overwrite a newer one.
        actions.cancelAndRemoveAllActionsWithMethod(ProxyMethodsNewsletter.CHECK);
        actions.cancelAndRemoveAllActionsWithMethod(ProxyMethodsNewsletter.SIGNUP);
        actions.cancelAndRemoveAllActionsWithMethod(ProxyMethodsNewsletter.UNSIGN);

        // Asks the network only and stores the answer in the cache.
        ProxyBundleInput input = new ProxyBundleInput(
                getContextContainer(),
                ProxyMethodsNewsletter.CHECK,
                ProxyBundleInput.ProxySourcesOption.GET_FROM_NETWORK_ONLY,
                ProxyBundleInput.ProxyNetworkOption.ADD_IN_CACHE,
                null);
        // The same newsletter id 9 is used in updateSubscription and updateCache, so all three
        // must stay in step.
        input.addParamValue(MRMethodParameters.NEWSLETTER_ID, 9);
        input.addParamValue(MRMethodParameters.NEWSLETTER_EMAIL_REQUIRED, user.getEmail());
        actions.executeProxyAction(this, input);
    }

    @NonNull
    private NewsletterView getView() {
        // The cast assumes the view passed to the constructor implements NewsletterView; any other
        // view throws ClassCastException.
        return (NewsletterView) view;
    }

    public void cancelActions() {
        actions.cancelAndRemoveAllActions();
    }

    private void handleCheckResult(@NonNull ProxyBundleOutput output) {
        // On a non-OK status or a missing status the view stays loading, subscribed keeps its old
        // value, and hideProgress is not called.
        if (output.getStatus() != ProxyBundleOutput.ProxyOutputStatus.OK) {
            // TODO handle this case?
            getView().setLoading(true);
            return;
        }
        NewsletterStatus status =
                (NewsletterStatus) output.getResponseObject(MRMethodReturns.NEWSLETTER_STATUS);
        if (status == null) {
            // TODO handle this case?
            getView().setLoading(true);
            return;
        }
        getView().setLoading(false);
        // A true result means the email is signed up.
        subscribed = status.getResult();
        getView().hideProgress();
    }

    private void handleSignupResult(@NonNull ProxyBundleOutput output) {
        switch (output.getStatus()) {
            case OK:
                NewsletterStatus status =
                        (NewsletterStatus)
                                output.getResponseObject(MRMethodReturns.NEWSLETTER_STATUS);
                // Only an OK answer whose result is true counts as signed up. An OK answer with a
                // false or null status shows signupFailureText and sets subscribed to false.
                if (status != null && status.getResult()) {
                    subscribed = true;
                    updateCache();
                } else {
                    getView().showError(signupFailureText.getString(getContextContainer()));
                    subscribed = false;
                }
                break;
            default:
                // error code 301: the email is already signed up
                if (301 == output.getErrorCode()) {
                    subscribed = true;
                    updateCache();
                } else {
                    // ProxyErrorHelper picks a message for the output from the resolver and falls
                    // back to its DEFAULT entry.
                    String defaultMessage =
                            signupErrorStrings.getMessage(ErrorKey.DEFAULT, null);
                    getView()
                            .showError(
                                    core.common.app.network.errors.ProxyErrorHelper.getErrorMessage(
                                            output, signupErrorStrings, defaultMessage));
                }
                break;
        }
        // Runs after every signup outcome, whether it succeeded or failed.
        getView().hideProgress();
    }

    private void handleUnsignResult(@NonNull ProxyBundleOutput output) {
        switch (output.getStatus()) {
            case OK:
                NewsletterStatus status =
                        (NewsletterStatus)
                                output.getResponseObject(MRMethodReturns.NEWSLETTER_STATUS);
                // For unsign, a true result means the removal worked, so subscribed becomes false.
                // A false or null result keeps it true and shows unsignFailureText.
                if (status != null && status.getResult()) {
                    subscribed = false;
                    updateCache();
                } else {
                    subscribed = true;
                    getView().showError(unsignFailureText.getString(getContextContainer()));
                }
                break;
            default:
                // error code 302: the email is not signed up
                if (302 == output.getErrorCode()) {
                    subscribed = false;
                    updateCache();
                } else {
                    String defaultMessage =
                            unsignErrorStrings.getMessage(ErrorKey.DEFAULT, null);
                    getView()
                            .showError(
                                    core.common.app.network.errors.ProxyErrorHelper.getErrorMessage(
                                            output, unsignErrorStrings, defaultMessage));
                }
                break;
        }
        getView().hideProgress();
    }

    /**
     * Builds a status from subscribed and stores it under the check method's cache entry,
     * replacing any existing one. For example, after a successful unsign the cache holds a status
     * with result false for newsletter 9.
     */
    private void updateCache() {
        ContextContainer container = getContextContainer();
        CacheBundleInputAdd input =
                new CacheBundleInputAdd(
                        container,
                        CacheMethodsNewsletter.CHECK,
                        CacheBundleInputAdd.AddOption.REPLACE_IF_EXISTING);
        NewsletterStatus status = new NewsletterStatus(subscribed);
        status.setNewsletterId(9);
        input.addObjectToStore(MRMethodReturns.NEWSLETTER_STATUS, status);
        input.getMethodType().getCache(container).executeCacheActionAdd(null, input);
    }

    @Override
    public void onProxyActionExecuted(
            @NonNull ProxyBundleInput input, @NonNull ProxyBundleOutput output) {
        // Answers to cancelled requests stop here, so a cancel from the pool never reaches the
        // handlers or the view.
        if (ProxyBundleOutput.ProxyOutputStatus.REQUEST_CANCELLED == output.getStatus()) {
            return;
        }
        // Routes by the method's name string. A name other than the three listed is ignored, so
        // these strings must match what the newsletter methods return.
        switch (input.getProxyMethod().getName()) {
            case "newsletter/check":
                handleCheckResult(output);
                break;
            case "newsletter/signup":
                handleSignupResult(output);
                break;
            case "newsletter/unsign":
                handleUnsignResult(output);
                break;
        }
    }

    /**
     * Does nothing here; only cancelActions stops pending requests.
     */
    public void onStop() {}

    @Override
    public void onUserLoaded(@Nullable User user) {
        this.user = user;
        if (user != null) {
            getView().showAccountState(user, connectedToAccount, socialLinked);
            checkSubscription();
        } else {
            getView().setLoading(true);
        }
    }

    public User getUser() {
        return user;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void refreshAccountState() {
        OAuthAccountManager accountManager = OAuthAccountManager.getInstance();
        connectedToAccount = accountManager.isConnectedToAccount(MRApiType.MR);
        // True when either the Facebook or the Google token handler holds an access token.
        socialLinked =
                accountManager.facebookTokenHandler.hasAccessToken(getContextContainer())
                        || accountManager.googleTokenHandler.hasAccessToken(getContextContainer());
        // A null user tells the view that the account details are not fetched yet.
        getView().showAccountState(null, connectedToAccount, socialLinked);
    }

    /**
     * sign true sends SIGNUP and false sends UNSIGN; for example, updateSubscription(false)
     * unsigns the user's email. Nothing is sent if the user is missing or has no email.
     */
    public void updateSubscription(boolean sign) {
        if (user == null || TextUtils.isEmpty(user.getEmail())) {
            return;
        }

        IProxyMethodType method =
                sign ? ProxyMethodsNewsletter.SIGNUP : ProxyMethodsNewsletter.UNSIGN;

        actions.cancelAndRemoveAllActionsWithMethod(ProxyMethodsNewsletter.CHECK);
        actions.cancelAndRemoveAllActionsWithMethod(ProxyMethodsNewsletter.SIGNUP);
        actions.cancelAndRemoveAllActionsWithMethod(ProxyMethodsNewsletter.UNSIGN);

        // call server 'signup'/'unsign' method
        ProxyBundleInput input =
                new ProxyBundleInput(
                        getContextContainer(),
                        method,
                        ProxyBundleInput.ProxySourcesOption.GET_FROM_NETWORK_ONLY,
                        ProxyBundleInput.ProxyNetworkOption.NO_CACHE,
                        null);
        input.addParamValue(MRMethodParameters.NEWSLETTER_ID, 9);
        input.addParamValue(MRMethodParameters.NEWSLETTER_EMAIL_REQUIRED, user.getEmail());
        // User agent, viewport and IP are each added only when present. The fingerprint is always
        // added.
        String userAgent = com.calvavik.utils_common.AppInfoUtil.getUserAgent(getContextContainer());
        if (userAgent != null) {
            input.addParamValue(MRMethodParameters.NEWSLETTER_USER_AGENT, userAgent);
        }
        input.addParamValue(MRMethodParameters.NEWSLETTER_FINGER_PRINT, com.calvavik.utils_common.DeviceUtils.getFingerprint(getContextContainer()));
        String viewportWH = com.calvavik.utils_common.DeviceUtils.getViewport(getContextContainer());
        if (!TextUtils.isEmpty(viewportWH)) {
            input.addParamValue(MRMethodParameters.NEWSLETTER_VIEWPORT, viewportWH);
        }
        String ip = null;
        // A failure to read the IP is swallowed, and the request is sent without it.
        try {
            ip = com.calvavik.utils_common.DeviceUtils.getIpAddress();
        } catch (Exception e) {
            // nothing to do
        }
        if (!TextUtils.isEmpty(ip)) {
            input.addParamValue(MRMethodParameters.NEWSLETTER_IP, ip);
        }
        actions.executeProxyAction(this, input);
    }

    public void fetchUserDetails() {
        // No pool is passed, so this callback can still arrive after cancelActions.
        AccountHelper.fetchUser(getContextContainer(), this);
    }
}
