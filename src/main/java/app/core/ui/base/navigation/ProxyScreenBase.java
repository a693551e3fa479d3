package app.core.ui.base.navigation;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvavik.api.v2.main.general.IApiType;
import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.api.v2.main.oauth.OAuthAccountManager;
import com.calvavik.api.v2.main.proxy.IProxyListener;
import com.calvavik.api.v2.main.proxy.IProxyMethodType;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.wrappers.ScreenWrapper;

import app.core.analytics.tracking.TrackingEvent;
import app.core.analytics.tracking.UserTracking;
import app.core.ui.auth.methods.LoginMethodSet;
import app.core.ui.mvp.BasePresenter;
import app.ui.navigation.NavigatorBase;
import app.ui.navigation.ProxyMethodSet;
import app.ui.navigation.ScreenView;

/**
 * Signs a user in (or up) with the three OAuth steps: a request token, the login call that
 * authorises it with the user's credentials, then the access token. The navigator is told the
 * user's id and shows what follows the sign-in.
 */
public abstract class ProxyScreenBase extends BasePresenter implements IProxyListener {

    /**
     * The API, its token addresses, the login calls and what comes after the sign-in. The login
     * address, the popup flag and the login method sets describe the screen; the sign-in itself
     * goes through the method set's calls.
     */
    public static class Config extends BasePresenter.Dependencies {
        @NonNull
        final IApiType apiType;
        @NonNull
        final String requestTokenUrl;
        @NonNull
        final String accessTokenUrl;
        @NonNull
        final ProxyMethodSet methodSet;
        @NonNull
        final NavigatorBase navigator;

        public Config(@NonNull ContextContainer contextContainer, @NonNull IApiType apiType,
                      @NonNull String requestTokenUrl, @NonNull String accessTokenUrl, @NonNull String loginUrl,
                      boolean isPopup, @NonNull ProxyMethodSet methodSet, @NonNull NavigatorBase navigator,
                      @Nullable LoginMethodSet methodSetWithNewsletter, @Nullable LoginMethodSet methodSetWithoutNewsletter,
                      @Nullable LoginMethodSet firstOtherMethodSet, @Nullable LoginMethodSet secondOtherMethodSet,
                      @Nullable LoginMethodSet adminMethodSet, @Nullable LoginMethodSet oneClickMethodSet) {
            super(contextContainer);
            this.apiType = apiType;
            this.requestTokenUrl = requestTokenUrl;
            this.accessTokenUrl = accessTokenUrl;
            this.methodSet = methodSet;
            this.navigator = navigator;
        }
    }

    /** Whether the user accepted the terms (sent with the login and sign-up calls). */
    protected Boolean termsAccepted = false;
    /** The user's newsletter choice; null when none was asked. */
    @Nullable
    protected Boolean newsletterAccepted;

    @NonNull
    private final Config config;
    private boolean loading;

    public ProxyScreenBase(ScreenView view, @NonNull Config config) {
        super(view, config);
        this.config = config;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Signs in with an e-mail address and a password.
     */
    public void loginWithEmail(@NonNull String email, @NonNull String password) {
        start(config.methodSet.loginMethodType, email, password, false);
    }

    /**
     * Makes the account, then signs in with it.
     */
    public void registerWithEmail(@NonNull String email, @NonNull String password) {
        start(config.methodSet.registerMethodType, email, password, true);
    }

    /**
     * Signs in with the access token of the user's social account.
     */
    public void loginWithFacebook(@NonNull String accessToken) {
        start(config.methodSet.facebookLoginMethodType, accessToken, null, false);
    }

    /**
     * Adds to the login call what the app sends with it.
     */
    protected void prepareLoginInput(ProxyBundleInput input) {
        RMNMethodParam extra = getExtraLoginParam();
        if (extra != null) {
            input.addParamValue(extra, true);
        }
    }

    /**
     * Adds to the sign-up call what the app sends with it.
     */
    protected void prepareRegisterInput(ProxyBundleInput input) {
    }

    /**
     * The user value the signed-in user's id is tracked under, or null.
     */
    @Nullable
    protected abstract TrackingEvent getTrackingEvent();

    /**
     * A flag parameter sent as true with the login call, or null.
     */
    @Nullable
    protected abstract RMNMethodParam getExtraLoginParam();

    private void start(@Nullable final IProxyMethodType method, @NonNull final String email,
                       @Nullable final String password, final boolean register) {
        if (loading || method == null) {
            return;
        }
        loading = true;
        getScreenView().showProgress();
        OAuthAccountManager.getInstance().retrieveRequestToken(getContextContainer(), config.apiType, config.requestTokenUrl,
                new Step() {
                    @Override
                    void next() {
                        ProxyBundleInput input = new ProxyBundleInput(getContextContainer(), method,
                                ProxyBundleInput.ProxySourcesOption.GET_FROM_NETWORK_ONLY,
                                ProxyBundleInput.ProxyNetworkOption.NO_CACHE, getLogoutListener());
                        if (password == null) {
                            input.addParamValue(config.methodSet.accessTokenParam, email);
                        } else {
                            input.addParamValue(config.methodSet.emailParam, email);
                            input.addParamValue(config.methodSet.passwordParam, password);
                        }
                        if (register) {
                            prepareRegisterInput(input);
                        } else {
                            prepareLoginInput(input);
                        }
                        input.executeProxyAction(ProxyScreenBase.this);
                    }
                });
    }

    @Override
    public void onProxyActionExecuted(ProxyBundleInput input, ProxyBundleOutput output) {
        if (output.getStatus() != ProxyBundleOutput.ProxyOutputStatus.OK) {
            fail(output.getErrorMessage());
            return;
        }
        Object userId = output.getResponseObject(config.methodSet.returnJson);
        final String id = userId == null ? "" : String.valueOf(userId);
        OAuthAccountManager.getInstance().retrieveAccessToken(getContextContainer(), config.apiType, config.accessTokenUrl,
                new Step() {
                    @Override
                    void next() {
                        loading = false;
                        getScreenView().hideProgress();
                        TrackingEvent event = getTrackingEvent();
                        if (event != null) {
                            UserTracking.set(event, id);
                        }
                        config.navigator.openScreen(id, getContextContainer());
                        config.navigator.showDialog(new ScreenWrapper(view instanceof Activity ? (Activity) view : null));
                    }
                });
    }

    /**
     * A token step: on success the next one, else the failure is shown.
     */
    private abstract class Step implements OAuthAccountManager.IOAuthListener {
        @Override
        public void onOAuthActionExecuted(boolean success, int errorCode, String errorMessage) {
            if (success) {
                next();
            } else {
                fail(errorMessage);
            }
        }

        abstract void next();
    }

    private void fail(@Nullable String message) {
        loading = false;
        getScreenView().hideProgress();
        getScreenView().showError(message == null ? "" : message);
    }

    @NonNull
    private ScreenView getScreenView() {
        return (ScreenView) view;
    }
}
