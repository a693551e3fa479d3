/*
 * Runs the password change form. The old, new and confirm fields are capped at 30 characters and
 * report focus changes to the view, and the submit button calls submit. submit validates locally,
 * then sends the old and new passwords in a network-only request through the actions pool,
 * cancelling any earlier request. onProxyActionExecuted passes the answer to handleChangeResult,
 * which hides progress and either reports success or sends the error to a field or the general
 * error display. The confirmation is checked only locally and is not sent.
 */
package com.ralnevel.ui.screens.account;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.calvavik.api.v2.common.user.LogoutListener;
import com.calvavik.api.v2.main.proxy.IProxyListener;
import com.calvavik.api.v2.main.proxy.ProxyActionsPool;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.proxy.methods.ProxyMethodsUser;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.wrappers.ButtonWrapper;
import com.calvavik.ui.wrappers.EditTextWrapper;
import com.calvavik.ui.wrappers.ResourceStringWrapper;
import com.calvavik.ui.wrappers.ViewWrapper;

import core.common.app.network.errors.ErrorMessageResolver;
import core.common.app.network.errors.ProxyErrorHelper;
import core.common.app.presenter.BasePresenterWithMenu;

public class PasswordChangePresenter extends BasePresenterWithMenu
        implements IProxyListener, ViewWrapper.OnClickListener, EditTextWrapper.FocusListener {

    private EditTextWrapper oldPasswordField;
    private EditTextWrapper newPasswordField;
    /**
     * Compared with the new password in validate; it is also the field where the server's message
     * for error code 809 is shown.
     */
    private EditTextWrapper confirmPasswordField;
    private ProxyActionsPool actionsPool;
    private ErrorMessageResolver errorResolver;
    /**
     * Used by both emptiness checks, for the old password and for the new one.
     */
    private ResourceStringWrapper emptyPasswordMessage;
    /**
     * Shown on the old-password field for error code 820, in place of the server's text.
     */
    private ResourceStringWrapper wrongOldPasswordMessage;
    private ResourceStringWrapper passwordMismatchMessage;

    public PasswordChangePresenter(ContextContainer contextContainer,
                                   PasswordChangeView ui,
                                   ErrorMessageResolver errorResolver,
                                   EditTextWrapper oldPasswordField,
                                   EditTextWrapper newPasswordField,
                                   EditTextWrapper confirmPasswordField,
                                   ButtonWrapper submitButton,
                                   ResourceStringWrapper emptyPasswordMessage,
                                   ResourceStringWrapper wrongOldPasswordMessage,
                                   ResourceStringWrapper passwordMismatchMessage,
                                   LogoutListener logoutListener) {
        // The logout listener given here is also attached to the change request through
        // getLogoutListener.
        super(ui, new BasePresenterWithMenu.Dependencies(contextContainer, logoutListener));

        this.actionsPool = new ProxyActionsPool();
        this.errorResolver = errorResolver;

        this.oldPasswordField = oldPasswordField;
        this.newPasswordField = newPasswordField;
        this.confirmPasswordField = confirmPasswordField;

        this.emptyPasswordMessage = emptyPasswordMessage;
        this.wrongOldPasswordMessage = wrongOldPasswordMessage;
        this.passwordMismatchMessage = passwordMismatchMessage;

        //set fields constraints
        oldPasswordField.setMaxLength(30);
        newPasswordField.setMaxLength(30);
        // All three fields take at most 30 characters, so validate does not check length.
        confirmPasswordField.setMaxLength(30);

        //set listeners
        oldPasswordField.setFocusListener(this);
        newPasswordField.setFocusListener(this);
        confirmPasswordField.setFocusListener(this);

        //set the submit button listener
        submitButton.setOnClickListener(this);
    }

    @NonNull
    private PasswordChangeView getView() {
        return (PasswordChangeView) view;
    }

    /**
     * Null or empty messages are skipped, so an error with no resolvable text shows nothing.
     */
    private void showFieldError(EditTextWrapper field, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        getView().showFieldError(field, message);
    }

    private void showError(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        getView().showError(message);
    }

    /**
     * Progress is hidden first for every outcome. ProxyErrorHelper gets a null default, so an
     * unknown error may produce no text, and the guards then show nothing.
     */
    private void handleChangeResult(ProxyBundleOutput bundleOutput) {
        //hide the progress
        getView().hideProgress();

        ProxyBundleOutput.ProxyOutputStatus status = bundleOutput.getStatus();
        if (status == ProxyBundleOutput.ProxyOutputStatus.OK) {
            //notify the UI
            getView().onPasswordChanged();
        } else {
            //get user readable error message
            String errorMsg = ProxyErrorHelper.getErrorMessage(bundleOutput, errorResolver, null);

            if (status == ProxyBundleOutput.ProxyOutputStatus.ERROR) {
                int errorCode = bundleOutput.getErrorCode();

                // Codes are read only for an ERROR status. Code 809 shows the server's text on the
                // confirm field, and 820 shows the local message on the old-password field. Every
                // other code, and every other non-OK status, goes to the general error display.
                if (errorCode == 809) {
                    confirmPasswordField.requestFocus();
                    showFieldError(confirmPasswordField, errorMsg);
                } else if (errorCode == 820) {
                    oldPasswordField.requestFocus();
                    showFieldError(oldPasswordField, wrongOldPasswordMessage.getString(getContextContainer()));
                } else {
                    showError(errorMsg);
                }
            } else {
                showError(errorMsg);
            }
        }
    }

    /**
     * Change password.
     */
    private void changePassword() {
        //get the old password
        String oldPassword = this.oldPasswordField.getText();
        //get the new password
        String newPassword = this.newPasswordField.getText();

        //show the progress
        getView().showProgress();
        //cancel any other actions
        actionsPool.cancelAndRemoveAllActions();

        //send the change request
        ProxyBundleInput bundleInput = new ProxyBundleInput(getContextContainer(),
                ProxyMethodsUser.CHANGE_PASSWORD,
                ProxyBundleInput.ProxySourcesOption.GET_FROM_NETWORK_ONLY,
                ProxyBundleInput.ProxyNetworkOption.NO_CACHE,
                getLogoutListener());
        // Passwords are sent exactly as typed, without trimming, so leading or trailing spaces
        // count.
        bundleInput.addParamValue(MRMethodParameters.OLD_PASSWORD, oldPassword);
        bundleInput.addParamValue(MRMethodParameters.NEW_PASSWORD, newPassword);
        // The answer comes back to onProxyActionExecuted; emptying the pool beforehand keeps at
        // most one change request pending.
        actionsPool.executeProxyAction(this, bundleInput);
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
    public void onProxyActionExecuted(ProxyBundleInput input, ProxyBundleOutput output) {
        // Answers cancelled through the pool are ignored and leave the view as it is.
        if (output.getStatus() == ProxyBundleOutput.ProxyOutputStatus.REQUEST_CANCELLED) {
            return;
        }

        // Only change-password answers are handled; answers for any other method are dropped.
        if (input.getProxyMethod() == ProxyMethodsUser.CHANGE_PASSWORD) {
            handleChangeResult(output);
        }
    }

    /**
     * Submit for password change.
     */
    public void submit() {
        // When validation fails, nothing is sent and no progress is shown.
        if (validate()) {
            changePassword();
        }
    }

    /**
     * Validate password fields.
     */
    public boolean validate() {
        //check old password
        if (TextUtils.isEmpty(this.oldPasswordField.getText())) {
            // The checks run in order: old password empty, new password empty, then mismatch. The
            // first failure focuses its field and stops the rest.
            oldPasswordField.requestFocus();
            showFieldError(oldPasswordField, emptyPasswordMessage.getString(getContextContainer()));
            return false;
        }

        //check new password
        if (TextUtils.isEmpty(this.newPasswordField.getText())) {
            newPasswordField.requestFocus();
            showFieldError(newPasswordField, emptyPasswordMessage.getString(getContextContainer()));
            return false;
        }

        //get the new password
        String password = this.newPasswordField.getText();
        //get the confirm password
        String confirm = this.confirmPasswordField.getText();

        // check password confirmation
        if (!password.equals(confirm)) {
            // The comparison is exact and case-sensitive. An empty confirmation with a filled new
            // password fails here with the mismatch message, not the empty one.
            confirmPasswordField.requestFocus();
            showFieldError(confirmPasswordField, passwordMismatchMessage.getString(getContextContainer()));
            return false;
        }

        //validation ok
        return true;
    }
}
