/*
 * Runs e-mail and Facebook sign-in and sign-up on top of ProxyScreenBase. login() checks the
 * fields with checkFields, stores the e-mail and sets the shared flags (facebook, termsAccepted,
 * newsletterAccepted), then calls registerWithEmail or loginWithEmail. The prepareLoginInput and
 * prepareRegisterInput hooks add the terms and newsletter values to the request, and the register
 * hook also reads the stored e-mail, so login() must set it before starting a sign-up.
 * onProxyActionExecuted tracks a success before handing the output to the base class.
 * AuthScreenView shows progress and messages on the BaseAuthScreen.
 */
package com.ralnevel.ui.screens.login;

import androidx.annotation.Nullable;

import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.api.v2.ralnevel.general.MRApiType;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRUtil;
import com.calvavik.iosadapters.android.content.ContextContainer;

import analytics.tracking.params.ParamHelper;
import app.core.analytics.tracking.TrackingEvent;
import app.events.SignInEvent;
import app.events.SignUpEvent;
import app.core.ui.auth.methods.LoginMethodSet;
import app.ui.navigation.NavigatorBase;
import app.core.ui.base.navigation.ProxyScreenBase;
import app.ui.navigation.ScreenPresenter;
import app.ui.navigation.ScreenView;

import android.text.TextUtils;
import android.util.Patterns;

import app.core.util.ui.ToastUtils;
import com.calvavik.ui.wrappers.ResourceStringWrapper;
import androidx.annotation.NonNull;
import com.calvavik.ui.screens.auth.BaseAuthScreen;
import com.calvavik.ui.wrappers.ScreenWrapper;

/**
 * Handles user login
 */
public class MRLoginController extends ProxyScreenBase implements ScreenPresenter {
    /**
     * Request token url
     */
    private static final String REQUEST_TOKEN_URL = MRUtil.URL_MR_API + "oauth/requestToken/";

    /**
     * Access token url
     */
    private static final String ACCESS_TOKEN_URL = MRUtil.URL_MR_API + "oauth/accessToken/";

    /**
     * Login url
     */
    private static final String LOGIN_URL = MRUtil.URL_MR_API + "user/login/";

    /**
     * Gives the base class the fixed MR request-token, access-token and login URLs, the MR API
     * type, LoginProxyMethods and the caller's navigator and method sets. A controller built this
     * way keeps screen null, so checkFields performs no validation.
     */
    public MRLoginController(ContextContainer contextContainer, ScreenView screenView, final boolean isPopup,
                     final NavigatorBase navigator,
                     final LoginMethodSet methodSetWithNewsletter, final LoginMethodSet methodSetWithoutNewsletter,
                     final LoginMethodSet loginForAdminMethodSet,
                     final LoginMethodSet loginByOneClickSet) {
        super(screenView,
                new ProxyScreenBase.Config(
                        contextContainer, MRApiType.MR,
                        REQUEST_TOKEN_URL, ACCESS_TOKEN_URL, LOGIN_URL,
                        isPopup, new LoginProxyMethods(),
                        navigator, methodSetWithNewsletter, methodSetWithoutNewsletter, null, null, loginForAdminMethodSet,
                        loginByOneClickSet
                )
        );
    }

    /**
     * The sign-in and sign-up screens' controller: [screen] shows the progress and the errors, the
     * session handler is told the user's id and then shows, from [navigator], what follows.
     */
    public MRLoginController(final ScreenWrapper navigator, final BaseAuthScreen screen, final boolean register,
                             final NavigatorBase sessionHandler,
                             final String emailEmpty, final String emailError,
                             final String passwordEmpty, final String passwordError) {
        // The user manager of the screen is the context container. All four method sets are null.
        // The navigator passed to the base class forwards screen openings to sessionHandler. The
        // fields below are assigned only after this(...) returns, because Java requires the
        // constructor call first.
        this(screen.getUserManager(), new AuthScreenView(screen), false, new NavigatorBase() {
            @Override
            public void openScreen(String tag, ContextContainer container) {
                sessionHandler.openScreen(tag, container);
            }

            @Override
            public void showDialog(ScreenWrapper wrapper) {
                // The wrapper argument is ignored: the dialog shown is always the navigator given
                // to this constructor.
                sessionHandler.showDialog(navigator);
            }
        }, null, null, null, null);
        this.screen = screen;
        this.register = register;
        this.emailEmpty = emailEmpty;
        this.emailError = emailError;
        this.passwordEmpty = passwordEmpty;
        this.passwordError = passwordError;
    }

    /**
     * This is null when the first constructor is used, and checkFields then lets any input
     * through.
     */
    @Nullable
    private BaseAuthScreen screen;
    /** Whether login() makes the account first (the sign-up screen). */
    private boolean register;
    /**
     * This is set by login() only after the fields pass the check, and prepareRegisterInput sends
     * it as the account's login.
     */
    @Nullable
    private String email;
    private String emailEmpty;
    private String emailError;
    private String passwordEmpty;
    private String passwordError;
    /**
     * These three flags are plain UI state: the overrides below only read and store them.
     */
    private boolean loginEnabled = true;
    private boolean passwordVisible;
    private boolean socialVisible = true;
    /** Whether the sign-in under way is the Facebook one. */
    private boolean facebook;

    @Override
    public boolean isLoginEnabled() {
        return loginEnabled;
    }

    @Override
    public void setLoginEnabled(boolean enabled) {
        loginEnabled = enabled;
    }

    @Override
    public boolean isPasswordVisible() {
        return passwordVisible;
    }

    @Override
    public void setPasswordVisible(boolean visible) {
        passwordVisible = visible;
    }

    @Override
    public boolean isSocialVisible() {
        return socialVisible;
    }

    @Override
    public void setSocialVisible(boolean visible) {
        socialVisible = visible;
    }

    @Override
    public void loginWithFacebook(@NonNull String accessToken) {
        // A Facebook sign-in counts as accepting the terms. The facebook flag makes a successful
        // result tracked with the "facebook" account kind.
        termsAccepted = true;
        // user/loginViaFacebook requires the newsletter value; no screen of this flow asks it.
        newsletterAccepted = false;
        facebook = true;
        super.loginWithFacebook(accessToken);
    }

    /**
     * The message of the first wrong field, put on that field, or null when both are right.
     */
    @Nullable
    private String checkFields(final String email, final String password) {
        // Without a screen there are no fields to mark and no messages, so null lets login() go
        // on.
        if (screen == null) {
            return null;
        }
        // An empty e-mail gives emailEmpty. A non-empty one that fails the e-mail pattern, such as
        // "abc", gives emailError.
        String emailMessage = TextUtils.isEmpty(email) ? emailEmpty
                : !Patterns.EMAIL_ADDRESS.matcher(email).matches() ? emailError : null;
        // An empty password gives passwordEmpty. A password shorter than
        // BaseAuthScreen.MIN_PASSWORD_LENGTH gives passwordError.
        String passwordMessage = TextUtils.isEmpty(password) ? passwordEmpty
                : password.length() < BaseAuthScreen.MIN_PASSWORD_LENGTH ? passwordError : null;
        // Both fields get their own error, even though only one message is returned.
        if (emailMessage != null && screen.getEmailField() != null) {
            screen.getEmailField().setError(emailMessage);
        }
        if (passwordMessage != null && screen.getPasswordField() != null) {
            screen.getPasswordField().setError(passwordMessage);
        }
        // The e-mail message wins: with both fields wrong, the password message is only set on its
        // field.
        return emailMessage != null ? emailMessage : passwordMessage;
    }

    /**
     * Shows the progress and the errors of the sign-in on its screen.
     */
    private static class AuthScreenView implements ScreenView {
        /**
         * Title, hint, message, subtitle and button text are empty, and the toolbar, button and
         * resource setters do nothing. Only progress, toasts and errors reach the screen.
         */
        private final BaseAuthScreen screen;

        AuthScreenView(BaseAuthScreen screen) {
            this.screen = screen;
        }

        @NonNull @Override public String getTitle() { return ""; }
        @NonNull @Override public String getHint() { return ""; }
        @NonNull @Override public String getMessage() { return ""; }
        @NonNull @Override public String getSubtitle() { return ""; }
        @NonNull @Override public String getButtonText() { return ""; }
        @Override public void setToolbarState(boolean p, boolean s, boolean t) { }
        @Override public void setButtonsVisible(boolean p, boolean n, boolean g) { }
        @Override public void setTitleResource(ResourceStringWrapper r) { }
        @Override public void setMessageResource(ResourceStringWrapper r) { }
        @Override public ResourceStringWrapper getTitleResource() { return null; }
        @Override public ResourceStringWrapper getMessageResource() { return null; }

        @Override
        public void showProgress() {
            screen.showProgress();
        }

        @Override
        public void hideProgress() {
            screen.hideProgress();
            // Hiding the progress also takes the auth form out of its submitting state.
            screen.authForm().setSubmitting(false);
        }

        @Override
        public void showToast(String message) {
            ToastUtils.showToastText(screen, message);
        }

        @Override
        public void showError(String message) {
            // Errors and toasts look the same: both are a toast with the message.
            ToastUtils.showToastText(screen, message);
        }
    }

    /**
     * Adds the terms and optional newsletter params
     */
    private void addOptionalLoginParams(final ProxyBundleInput dataEntry) {
        // The terms value is always sent. The newsletter value is sent only when a flow has set
        // it, as the Facebook and sign-up paths do.
        dataEntry.addParamValue(MRMethodParameters.TERMS_ACCEPTED, termsAccepted);
        if (newsletterAccepted != null) {
            dataEntry.addParamValue(MRMethodParameters.NEWSLETTER, newsletterAccepted);
        }
    }

    /**
     * Starts login process
     *
     * @param email    email
     * @param password password
     */
    @Override
    public void login(@NonNull final String email, @NonNull final String password) {
        String error = checkFields(email, password);
        // A failed check sends no request: the progress is hidden and the first message is shown
        // as a toast.
        if (error != null) {
            ((ScreenView) view).hideProgress();
            ((ScreenView) view).showError(error);
            return;
        }
        // This is stored before registerWithEmail because prepareRegisterInput reads it.
        this.email = email;
        // This resets the flag an earlier Facebook attempt may have left set, so an e-mail success
        // is not tracked as "facebook".
        facebook = false;
        if (register) {
            // The sign-up follows the accepted consent screen, which offers no newsletter (its
            // newsletter flag is always false); registerThenLogin requires the value.
            termsAccepted = true;
            newsletterAccepted = false;
            registerWithEmail(email, password);
        } else {
            loginWithEmail(email, password);
        }
    }

    @Override
    public void onProxyActionExecuted(ProxyBundleInput input, ProxyBundleOutput output) {
        // The sign-in or sign-up succeeded: tracked with the kind of account.
        if (output.getStatus() == ProxyBundleOutput.ProxyOutputStatus.OK) {
            String account = facebook ? "facebook" : "email";
            // The register flag, not the account kind, picks the event: a Facebook sign-in made on
            // the sign-up screen is tracked as a SignUpEvent with "facebook".
            new ParamHelper(getContextContainer()).send(register ? new SignUpEvent(account) : new SignInEvent(account, null));
        }
        // The base class gets every output, successful or not, after the tracking.
        super.onProxyActionExecuted(input, output);
    }

    @Override
    protected void prepareLoginInput(ProxyBundleInput input) {
        super.prepareLoginInput(input);
        // The base parameters come first, then the terms and the optional newsletter value.
        addOptionalLoginParams(input);
    }

    @Override
    protected void prepareRegisterInput(ProxyBundleInput input) {
        super.prepareRegisterInput(input);
        // The account's login is its e-mail address.
        input.addParamValue(MRMethodParameters.LOGIN_REQUIRED, email);
        addOptionalLoginParams(input);
    }

    @Nullable
    @Override
    protected TrackingEvent getTrackingEvent() {
        // No event is given to the base class, because successes are tracked in
        // onProxyActionExecuted.
        return null;
    }

    @Nullable
    @Override
    protected RMNMethodParam getExtraLoginParam() {
        // MR sign-in adds no extra login parameter.
        return null;
    }
}
