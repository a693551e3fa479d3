/*
 * Runs the email change form. The constructor caps the field lengths, wires the focus and click
 * listeners, clears the current-address label and fetches the user so the label can be filled. A
 * click calls submit, which validates locally and, if that passes, sends a network-only change
 * request through the actions pool. onProxyActionExecuted passes the answer to handleChangeResult.
 * On success it saves the new address locally and tells the view; otherwise it sends the error to
 * a field or to the general error display.
 */
package com.ralnevel.ui.screens.account;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvavik.api.v2.common.user.LogoutListener;
import com.calvavik.api.v2.main.proxy.IProxyListener;
import com.calvavik.api.v2.main.proxy.ProxyActionsPool;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.model.User;
import com.calvavik.api.v2.ralnevel.proxy.methods.ProxyMethodsUser;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.wrappers.ButtonWrapper;
import com.calvavik.ui.wrappers.EditTextWrapper;
import com.calvavik.ui.wrappers.TextViewWrapper;
import com.calvavik.ui.wrappers.ResourceStringWrapper;
import com.calvavik.ui.wrappers.ViewWrapper;

import core.common.app.network.errors.ErrorMessageResolver;
import core.common.app.network.errors.ProxyErrorHelper;
import core.common.app.presenter.BasePresenterWithMenu;

public class EmailChangePresenter extends BasePresenterWithMenu implements IProxyListener,
        EditTextWrapper.FocusListener, ViewWrapper.OnClickListener, UserListener {

    /**
     * Read by validate and changeEmail, and focused by the error handling; the constructor caps
     * both fields at 30 characters.
     */
    private EditTextWrapper emailField, passwordField;
    /**
     * Trimmed address from the last submit; handleChangeResult saves exactly this value once the
     * server accepts it.
     */
    private String newEmail;
    /**
     * Cleared by the constructor, then filled by onUserLoaded with currentEmailFormat applied to
     * the user's address.
     */
    private TextViewWrapper currentEmailLabel;
    private ProxyActionsPool actionsPool;
    private ErrorMessageResolver errorResolver;
    /**
     * Messages for local validation failures; wrongPasswordMessage replaces the server's text when
     * the error code is 820.
     */
    private ResourceStringWrapper emptyEmailMessage;
    private ResourceStringWrapper emptyPasswordMessage;
    private ResourceStringWrapper invalidEmailMessage;
    private ResourceStringWrapper wrongPasswordMessage;
    private ResourceStringWrapper currentEmailFormat;

    public EmailChangePresenter(ContextContainer contextContainer,
                                EmailChangeView view,
                                ErrorMessageResolver errorResolver,
                                TextViewWrapper currentEmailLabel,
                                EditTextWrapper newEmailField,
                                EditTextWrapper passwordField,
                                ButtonWrapper submitButton,
                                ResourceStringWrapper currentEmailFormat,
                                ResourceStringWrapper emptyEmailMessage,
                                ResourceStringWrapper invalidEmailMessage,
                                ResourceStringWrapper emptyPasswordMessage,
                                ResourceStringWrapper wrongPasswordMessage,
                                LogoutListener logoutListener) {
        // The logout listener given here is also attached to every change request through
        // getLogoutListener.
        super(view, new BasePresenterWithMenu.Dependencies(contextContainer, logoutListener));

        this.actionsPool = new ProxyActionsPool();
        this.errorResolver = errorResolver;
        this.currentEmailLabel = currentEmailLabel;
        this.emailField = newEmailField;
        this.passwordField = passwordField;

        this.currentEmailFormat = currentEmailFormat;
        this.emptyEmailMessage = emptyEmailMessage;
        this.emptyPasswordMessage = emptyPasswordMessage;
        this.invalidEmailMessage = invalidEmailMessage;
        this.wrongPasswordMessage = wrongPasswordMessage;

        //set fields constraints
        newEmailField.setMaxLength(30);
        // The 30-character limit stops a longer address or password from being typed, so validate
        // does not check length.
        passwordField.setMaxLength(30);

        //set listeners
        newEmailField.setFocusListener(this);
        // Focus changes on either field go straight to the view. The button and the user fetch
        // that follow both call back into this object.
        passwordField.setFocusListener(this);

        //set the submit button listener
        submitButton.setOnClickListener(this);

        //clear the current email
        currentEmailLabel.setText("");

        //fetch the user
        AccountHelper.fetchUser(contextContainer, this);
    }

    @NonNull
    private EmailChangeView getView() {
        return (EmailChangeView) view;
    }

    /**
     * Null or empty messages are skipped. A failure with no resolvable text therefore shows
     * nothing on the field.
     */
    private void showFieldError(EditTextWrapper field, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        getView().showFieldError(field, message);
    }

    /**
     * Same empty-message guard, applied to the general error display.
     */
    private void showError(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        getView().showError(message);
    }

    /**
     * Progress is hidden first for every outcome. On OK, the trimmed address kept by changeEmail
     * is saved through AccountHelper before the view is told. Otherwise ProxyErrorHelper gets a
     * null default, so an error it cannot describe yields no text and the empty-message guards
     * show nothing.
     */
    private void handleChangeResult(ProxyBundleOutput bundleOutput) {
        //hide the progress
        getView().hideProgress();

        ProxyBundleOutput.ProxyOutputStatus status = bundleOutput.getStatus();
        if (status == ProxyBundleOutput.ProxyOutputStatus.OK) {
            //save the new user email locally
            AccountHelper.updateUserEmail(getContextContainer(), newEmail);

            //notify the UI
            getView().onEmailUpdated();
        } else {
            //try to get specific error message
            String errorMsg = ProxyErrorHelper.getErrorMessage(bundleOutput, errorResolver, null);

            // Error codes are read only for an ERROR status. Code 803 puts the server's text on
            // the email field, 820 puts the local wrong-password message on the password field,
            // and any other code goes to the general error. Other non-OK statuses skip the code
            // check.
            if (status == ProxyBundleOutput.ProxyOutputStatus.ERROR) {
                int errorCode = bundleOutput.getErrorCode();

                if (errorCode == 803) {
                    emailField.requestFocus();
                    showFieldError(emailField, errorMsg);
                } else if (errorCode == 820) {
                    passwordField.requestFocus();
                    showFieldError(passwordField, wrongPasswordMessage.getString(getContextContainer()));
                } else {
                    showError(errorMsg);
                }
            } else {
                showError(errorMsg);
            }
        }
    }

    /**
     * Change email.
     */
    private void changeEmail() {
        //get the email
        newEmail = this.emailField.getText().trim();
        //get the password
        String password = this.passwordField.getText();

        //show the progress
        getView().showProgress();
        //cancel any other actions
        actionsPool.cancelAndRemoveAllActions();

        //send the change request
        ProxyBundleInput bundleInput = new ProxyBundleInput(getContextContainer(),
                ProxyMethodsUser.CHANGE_EMAIL,
                ProxyBundleInput.ProxySourcesOption.GET_FROM_NETWORK_ONLY,
                ProxyBundleInput.ProxyNetworkOption.NO_CACHE,
                getLogoutListener());
        // The trimmed address is sent (and saved locally), as validation checked it.
        bundleInput.addParamValue(MRMethodParameters.EMAIL, newEmail);
        // The password is sent exactly as typed, without trimming.
        bundleInput.addParamValue(MRMethodParameters.PASSWORD, password);
        // Because the pool was emptied first, at most one change request is pending; its answer
        // arrives in onProxyActionExecuted.
        actionsPool.executeProxyAction(this, bundleInput);
    }

    @Override
    public void onFocusChanged(EditTextWrapper input) {
        getView().onFieldFocusChanged(input);
    }

    @Override
    public void onClick(ViewWrapper button) {
        // Any click submits; this listener is attached only to the submit button.
        submit();
    }

    @Override
    public void onUserLoaded(@Nullable User user) {
        // A missing user leaves the label empty, as the constructor left it.
        if (user == null) {
            return;
        }

        //update the current email label
        currentEmailLabel.setText(currentEmailFormat.format(getContextContainer(), user.getEmail()));
    }

    @Override
    public void onProxyActionExecuted(ProxyBundleInput input, ProxyBundleOutput output) {
        // Answers cancelled through the pool are ignored, so they never hide the progress or show
        // an error.
        if (output.getStatus() == ProxyBundleOutput.ProxyOutputStatus.REQUEST_CANCELLED) {
            return;
        }

        // Only change-email answers are handled here; the user fetch was given this object as its
        // UserListener and reports through onUserLoaded.
        if (input.getProxyMethod() == ProxyMethodsUser.CHANGE_EMAIL) {
            handleChangeResult(output);
        }
    }

    public void onStart() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {
        //cancel the pending change, so its answer no longer reaches the view
        actionsPool.cancelAndRemoveAllActions();
    }

    /**
     * Submit for email change.
     */
    public void submit() {
        // When validation fails, nothing is sent and no progress is shown; validate has already
        // focused the bad field.
        if (validate()) {
            changeEmail();
        }
    }

    /**
     * Validate email fields.
     */
    public boolean validate() {
        //check email
        if (TextUtils.isEmpty(this.emailField.getText())) {
            // The checks run in order: email empty, password empty, email format. The first
            // failure focuses its field, shows its message and stops the remaining checks.
            emailField.requestFocus();
            showFieldError(emailField, emptyEmailMessage.getString(getContextContainer()));
            return false;
        }

        //check password
        if (TextUtils.isEmpty(this.passwordField.getText())) {
            passwordField.requestFocus();
            showFieldError(passwordField, emptyPasswordMessage.getString(getContextContainer()));
            return false;
        }

        //check email using regex matching
        String email = this.emailField.getText().trim();
        if (!email.matches("(.+)@(.+){2,}\\.(.+){2,}")) {
            emailField.requestFocus();
            showFieldError(emailField, invalidEmailMessage.getString(getContextContainer()));
            return false;
        }

        //validation ok
        return true;
    }
}
