/*
 * Edits the user's profile. loadUser fetches the user, and onUserLoaded stores it and copies its
 * values into the fields and the gender group. Every text or gender change then recomputes whether
 * the save button is enabled. hasChanges compares each field, trimmed, with the stored user, and
 * is false until a user is loaded. Saving sends only the changed values in an UPDATE request
 * through the actions pool. On an OK answer, the returned user replaces the stored one, so later
 * comparisons use the saved profile.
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
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.api.v2.ralnevel.model.Gender;
import com.calvavik.api.v2.ralnevel.model.User;
import com.calvavik.api.v2.ralnevel.proxy.methods.ProxyMethodsUser;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.wrappers.ButtonWrapper;
import com.calvavik.ui.wrappers.EditTextWrapper;
import com.calvavik.ui.wrappers.RadioGroupWrapper;
import com.calvavik.ui.wrappers.ViewWrapper;
import com.calvavik.utils_common.DateUtils;

import java.util.Date;

import app.core.ui.feedback.errors.ErrorKey;
import core.common.app.network.errors.ErrorMessageResolver;
import core.common.app.network.errors.ProxyErrorHelper;
import core.common.app.presenter.BasePresenterWithMenu;
import app.core.ui.mvp.BaseView;

public class PersonalInfoPresenter extends BasePresenterWithMenu
        implements ViewWrapper.OnClickListener, EditTextWrapper.TextChangeListener,
        RadioGroupWrapper.OnCheckedChangeListener, EditTextWrapper.FocusListener, UserListener, IProxyListener {

    /**
     * Eight text fields. Every one reports text changes, but the description field has no focus
     * listener and none of the length limits.
     */
    final private EditTextWrapper loginField, firstNameField, lastNameField, birthdayField,
            addressField, zipField, cityField, descriptionField;
    final private ButtonWrapper saveButton;
    final private RadioGroupWrapper genderGroup;
    /**
     * Holds the update request, so cancelActions and each new save can stop a pending one.
     */
    final private ProxyActionsPool actionsPool = new ProxyActionsPool();
    /**
     * Radio ids of the two gender options, used both to read the selected gender and to set it
     * from the loaded user.
     */
    final private int maleId;
    final private int femaleId;
    /**
     * Baseline for change detection. It is null until onUserLoaded receives a user, and it is
     * replaced by the server's copy after a successful save.
     */
    private User user;
    final private ErrorMessageResolver errorResolver;

    /**
     * Constructor.
     *
     * @param contextContainer base context container.
     * @param ui               corresponding ui interface.
     */
    public PersonalInfoPresenter(ContextContainer contextContainer,
                                 BaseView ui,
                                 LogoutListener listener,
                                 EditTextWrapper loginField, RadioGroupWrapper genderGroup,
                                 EditTextWrapper firstNameField,
                                 EditTextWrapper lastNameField, EditTextWrapper birthdayField,
                                 EditTextWrapper addressField,
                                 EditTextWrapper zipField, EditTextWrapper cityField,
                                 EditTextWrapper descriptionField,
                                 ButtonWrapper saveButton,
                                 int maleId, int femaleId,
                                 ErrorMessageResolver errorResolver) {
        // The constructor accepts any BaseView, but getView casts it, so the view passed in must
        // also be a PersonalInfoView.
        super(ui, new BasePresenterWithMenu.Dependencies(contextContainer, listener));

        this.loginField = loginField;
        this.genderGroup = genderGroup;
        this.firstNameField = firstNameField;
        this.lastNameField = lastNameField;
        this.birthdayField = birthdayField;
        this.addressField = addressField;
        this.zipField = zipField;
        this.cityField = cityField;
        this.descriptionField = descriptionField;
        this.saveButton = saveButton;
        this.maleId = maleId;
        this.femaleId = femaleId;
        this.errorResolver = errorResolver;

        // onClick checks the clicked view against saveButton, so only this button triggers a save.
        saveButton.setOnClickListener(this);

        //force max lengths on fields
        loginField.setMaxLength(20);
        // Limits: login 20, first name, last name and address 255, zip 15, city 50. The birthday
        // and description fields have no limit.
        firstNameField.setMaxLength(255);
        lastNameField.setMaxLength(255);
        addressField.setMaxLength(255);
        zipField.setMaxLength(15);
        cityField.setMaxLength(50);

        //set change listeners
        loginField.setTextChangeListener(this);
        // Every edit, including the description, re-runs hasChanges through updateSaveButton.
        firstNameField.setTextChangeListener(this);
        lastNameField.setTextChangeListener(this);
        birthdayField.setTextChangeListener(this);
        addressField.setTextChangeListener(this);
        zipField.setTextChangeListener(this);
        cityField.setTextChangeListener(this);
        descriptionField.setTextChangeListener(this);

        //set focus listeners
        loginField.setFocusListener(this);
        // Seven fields report focus changes to the view; the description field is not among them.
        firstNameField.setFocusListener(this);
        lastNameField.setFocusListener(this);
        birthdayField.setFocusListener(this);
        addressField.setFocusListener(this);
        zipField.setFocusListener(this);
        cityField.setFocusListener(this);

        //set the gender listener
        genderGroup.setOnCheckedChangeListener(this);

        //initially disable the save button
        saveButton.setEnabled(false);
    }

    private void updateSaveButton() {
        // Enabled exactly when hasChanges is true, so the button stays off until a user is loaded.
        saveButton.setEnabled(hasChanges());
    }

    /**
     * Save the changes to the user profile.
     */
    private void saveProfile() {
        // hasChanges also guards here, so a click with no changes, or with no loaded user, sends
        // nothing. It also guarantees that user is non-null for the change checks below.
        if (!hasChanges()) {
            return;
        }
        //show progress
        getView().showProgress();
        // Any earlier update still pending is cancelled before the new one is sent.
        actionsPool.cancelAndRemoveAllActions();

        //send the edit request
        ProxyBundleInput bundleInput = new ProxyBundleInput(getContextContainer(),
                ProxyMethodsUser.UPDATE,
                ProxyBundleInput.ProxySourcesOption.GET_FROM_NETWORK_ONLY,
                ProxyBundleInput.ProxyNetworkOption.ADD_IN_CACHE,
                getLogoutListener());

        // Each parameter is added only when its field differs from the stored user, so the request
        // carries just the edited values. Text values are sent as typed, untrimmed.
        if (isLoginChanged()) {
            bundleInput.addParamValue(MRMethodParameters.LOGIN, loginField.getText());
        }

        // Gender is sent only when one of the two options is checked and differs from the user's.
        // Clearing the selection therefore never sends a gender.
        if ((genderGroup.isChecked(maleId) || (genderGroup.isChecked(femaleId))) &&
                (isGenderChanged()) && getGender() != null) {
            bundleInput.addParamValue(MRMethodParameters.GENDER, getGender().getJSONValue());
        }

        if (isFirstNameChanged()) {
            bundleInput.addParamValue(MRMethodParameters.FIRST_NAME, firstNameField.getText());
        }

        if (isLastNameChanged()) {
            bundleInput.addParamValue(MRMethodParameters.LAST_NAME, lastNameField.getText());
        }

        if (isBirthdayChanged()) {
            // A cleared birthday is sent as an empty string; otherwise the parsed Date object
            // itself is sent.
            Object birthdayDate = getBirthday();
            bundleInput.addParamValue(MRMethodParameters.BIRTHDAY, birthdayDate == null ? "" : birthdayDate);
        }

        if (isAddressChanged()) {
            bundleInput.addParamValue(MRMethodParameters.ADDRESS, addressField.getText());
        }

        if (isZipChanged()) {
            bundleInput.addParamValue(MRMethodParameters.ZIP, zipField.getText());
        }

        if (isCityChanged()) {
            bundleInput.addParamValue(MRMethodParameters.CITY, cityField.getText());
        }

        if (isDescriptionChanged()) {
            bundleInput.addParamValue(MRMethodParameters.PUBLIC_DESCRIPTION, descriptionField.getText());
        }

        // The answer comes back to onProxyActionExecuted.
        actionsPool.executeProxyAction(this, bundleInput);
    }

    @NonNull
    private PersonalInfoView getView() {
        return (PersonalInfoView) view;
    }

    @Nullable
    private Date getBirthday() {
        // Blank or space-only text gives null; otherwise the result is DateUtils.parseDate of the
        // trimmed text.
        String birthday = birthdayField.getText().trim();
        return !TextUtils.isEmpty(birthday) ? DateUtils.parseDate(birthday) : null;
    }

    @Nullable
    private Gender getGender() {
        // Male is tested first. Neither option checked gives null.
        if (genderGroup.isChecked(maleId)) {
            return Gender.MALE;
        } else if (genderGroup.isChecked(femaleId)) {
            return Gender.FEMALE;
        } else {
            return null;
        }
    }

    private boolean isAddressChanged() {
        // Both sides are trimmed, so adding or removing only leading or trailing spaces never
        // counts as a change. The caller must have a non-null user.
        return !addressField.getText().trim().equals(user.getAddress().trim());
    }

    /**
     * An empty field counts as changed only if the user has a birthday. A filled field counts as
     * changed unless its parsed Date equals the user's. Date.equals compares exact milliseconds,
     * so the two values must match to the millisecond.
     */
    private boolean isBirthdayChanged() {
        boolean changed;

        Date userBirthday = user.getBirthdayDate();
        Date currentBirthday = getBirthday();

        if (currentBirthday == null) {
            changed = userBirthday != null;
        } else {
            changed = !currentBirthday.equals(userBirthday);
        }

        return changed;
    }

    private boolean isCityChanged() {
        return !cityField.getText().trim().equals(user.getCity().trim());
    }

    private boolean isDescriptionChanged() {
        return !descriptionField.getText().trim().equals(user.getPublicDescription().trim());
    }

    private boolean isFirstNameChanged() {
        return !firstNameField.getText().trim().equals(user.getFirstName().trim());
    }

    private boolean isGenderChanged() {
        // Compares enum constants by identity. No checked option against a user with no gender
        // counts as unchanged.
        return getGender() != user.getGender();
    }

    private boolean isLastNameChanged() {
        return !lastNameField.getText().trim().equals(user.getLastName().trim());
    }

    private boolean isLoginChanged() {
        return !loginField.getText().trim().equals(user.getLogin().trim());
    }

    /**
     * Check if any of the user editable fields had their value changed.
     *
     * @return True if the user was modified, false otherwise.
     */
    private boolean hasChanges() {
        // Without a loaded user nothing counts as changed, which keeps saving disabled before
        // onUserLoaded runs.
        if (user == null) {
            return false;
        }

        // Short-circuits at the first field found changed.
        return isLoginChanged() || isGenderChanged() || isFirstNameChanged() ||
                isLastNameChanged() || isBirthdayChanged() || isAddressChanged() ||
                isZipChanged() || isCityChanged() || isDescriptionChanged();
    }

    private boolean isZipChanged() {
        return !zipField.getText().trim().equals(user.getZip().trim());
    }

    /**
     * Handle the birthday set.
     *
     * @param timestampMillis the birthday timestamp in milliseconds.
     */
    public void onBirthdaySet(long timestampMillis) {
        // Uses the same DateUtils.formatDate that onUserLoaded applies, so a picked date and a
        // loaded date are written in one text form.
        birthdayField.setText(
                DateUtils.formatDate(timestampMillis));
    }

    @Override
    public void onFocusChanged(EditTextWrapper input) {
        getView().onFieldFocusChanged(input);
    }

    @Override
    public void onTextChanged(EditTextWrapper input, String text) {
        updateSaveButton();
    }

    @Override
    public boolean isTextValid(String text) {
        // Every text is accepted; edits are never rejected here.
        return true;
    }

    @Override
    public void onCheckedChanged(RadioGroupWrapper group, int checkedId) {
        updateSaveButton();
    }

    @Override
    public void onClick(ViewWrapper button) {
        // Only the save button triggers a save; clicks on other views are ignored.
        if (button == saveButton) {
            saveProfile();
        }
    }

    @Override
    public void onUserLoaded(@Nullable User user) {
        // A null user leaves the fields, and the stored user, untouched.
        if (user == null) {
            return;
        }

        //save current user
        this.user = user;

        //populate the UI fields
        loginField.setText(user.getLogin());

        // -1 marks an unknown gender. The group is set only for male or female, so any other value
        // leaves the current selection as it is.
        int genderId = -1;
        Gender gender = user.getGender();
        if (Gender.MALE == gender) {
            genderId = maleId;
        } else if (Gender.FEMALE == gender) {
            genderId = femaleId;
        }

        if (genderId >= 0) {
            genderGroup.check(genderId);
        }

        firstNameField.setText(user.getFirstName());
        lastNameField.setText(user.getLastName());

        // A user without a birthday leaves the field's existing text as it was.
        Date date = user.getBirthdayDate();
        if (date != null) {
            birthdayField.setText(DateUtils.formatDate(date.getTime()));
        }

        addressField.setText(user.getAddress());
        zipField.setText(user.getZip());
        cityField.setText(user.getCity());
        // This is the last field filled; the updateSaveButton call that follows runs hasChanges
        // against the values just written.
        descriptionField.setText(user.getPublicDescription());

        //update save button UI
        updateSaveButton();
    }

    public void onResume() {

    }

    public void onPause() {

    }

    @Override
    public void onProxyActionExecuted(ProxyBundleInput input, ProxyBundleOutput output) {
        // Answers cancelled through the pool are ignored and leave the progress as it is.
        if (ProxyBundleOutput.ProxyOutputStatus.REQUEST_CANCELLED == output.getStatus()) {
            return; //execution cancelled
        }

        // Filtered on the output's method type; only UPDATE answers hide progress and continue.
        if (output.getMethodType() != ProxyMethodsUser.UPDATE) {
            return;
        }

        //hide progress
        getView().hideProgress();

        // On OK, the stored user becomes the server's copy, so hasChanges compares the fields with
        // the saved profile. A missing user element sets the field to null and shows the DEFAULT
        // message, after which hasChanges is false.
        if (output.getStatus() == ProxyBundleOutput.ProxyOutputStatus.OK) {
            //update user instance with the response
            user = (User) output.getResponseObject(MRMethodReturns.USER_ELEMENT);
            if (user == null) {
                getView().showError(errorResolver.getMessage(ErrorKey.DEFAULT, null));
                return;
            }

            //notify UI
            getView().onProfileSaved();

        } else {
            //get user readable error message
            String errorMsg = ProxyErrorHelper.getErrorMessage(output, errorResolver, null);
            // No default is given to ProxyErrorHelper, and the result goes to the view as it is,
            // without an empty-message check.
            getView().showError(errorMsg);
        }
    }

    public void loadUser() {
        // The answer arrives in onUserLoaded. Unlike the fetch in AccountPresenter, no actions
        // pool is passed.
        AccountHelper.fetchUser(getContextContainer(), this);
    }

    public void cancelActions() {
        // Stops a pending update, so its answer does not hide the progress or report to the view.
        actionsPool.cancelAndRemoveAllActions();
    }
}
