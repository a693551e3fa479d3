/*
 * Edit screen for the user's personal details that wraps each form field and hands it to a
 * presenter, which loads the user, saves changes and reports back through the view callbacks for
 * progress, errors and the saved profile. The birthday field opens a date picker seeded from its
 * current text, and the chosen date goes to the presenter as epoch milliseconds. The presenter is
 * started on resume, stopped on pause and has its actions cancelled on destroy.
 */
package com.ralnevel.ui.screens.account

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.RadioGroup
import com.ralnevel.R
import com.ralnevel.binding.LogoutHandler
import com.ralnevel.account.errors.AccountErrorMessages
import com.calvavik.ui.screens.BaseScreenActivity
import com.calvavik.ui.wrappers.ButtonWrapper
import com.calvavik.ui.wrappers.EditTextWrapper
import com.calvavik.ui.wrappers.RadioGroupWrapper
import com.calvavik.utils.ErrorUtil
import com.calvavik.utils_common.DateUtils
import java.util.Calendar

/**
 * Account edition activity
 */

class AccountEditInfoActivity : BaseScreenActivity(), PersonalInfoView,
    DatePickerDialog.OnDateSetListener {
    override val titleRes: Int = R.string.title_account_edit_info

    /**
     * Assigned in onCreate before any listener can fire, so every callback below can use it.
     */
    private lateinit var controller: PersonalInfoPresenter
    private fun showDatePicker() {
        val calendar: Calendar = Calendar.getInstance()
        // Get the birthday date
        val txtBirthday = findViewById<EditText>(R.id.editTextBirthday)
        val dateStr = txtBirthday.text.toString()
        // A blank field leaves the calendar at the current date, so the picker opens on today.
        if (!dateStr.isBlank()) {
            calendar.setTime(DateUtils.parseDate(dateStr))
        }
        // This activity serves as both the context and the OnDateSetListener, so the chosen date
        // arrives in onDateSet.
        DatePickerDialog(
            this@AccountEditInfoActivity,
            this@AccountEditInfoActivity,
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        ).show()
    }

    // ===================================================================
    // PersonalInfoView methods
    override fun onProfileSaved() {
        // A successful save closes the screen and returns to the caller.
        finish()
    }

    override fun showError(msg: String?) {
        ErrorUtil.displayAccountError(this, msg)
    }

    override fun hideProgress() {
        AccountHelper.dismissUpdateOverlay(this)
    }

    override fun showProgress() {
        AccountHelper.showUpdateOverlay(this)
    }

    // ===================================================================
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initScreen("AccountEditInfoActivity", true)
        setContentView(R.layout.activity_account_edit_info)
        // Listener for the date picker
        val birthdayField = findViewById<EditText>(R.id.editTextBirthday)
        birthdayField.setOnClickListener { showDatePicker() }
        controller = PersonalInfoPresenter(
            getContextContainer(),
            this,
            LogoutHandler(getContextContainer()),
            EditTextWrapper(findViewById<EditText>(R.id.accountMobilePhone)),
            RadioGroupWrapper(findViewById<RadioGroup>(R.id.accountGenderGroup)),
            EditTextWrapper(findViewById<EditText>(R.id.accountFirstName)),
            EditTextWrapper(findViewById<EditText>(R.id.accountLastName)),
            EditTextWrapper(findViewById<EditText>(R.id.editTextBirthday)),
            EditTextWrapper(findViewById<EditText>(R.id.accountAddress1)),
            EditTextWrapper(findViewById<EditText>(R.id.accountZipCode)),
            EditTextWrapper(findViewById<EditText>(R.id.accountCity)),
            EditTextWrapper(findViewById<EditText>(R.id.accountAddress2)),
            ButtonWrapper(findViewById<Button>(R.id.validateButton)),
            R.id.radioButtonGenderMale,
            R.id.radioButtonGenderFemale,
            AccountErrorMessages.getInstance(this).accountUpdateErrors
        )
        // Loading starts only after every field wrapper has been handed to the presenter.
        controller.loadUser()
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
        // getInstance starts at the current moment, so the time of day is kept and only the date
        // is replaced; the month is zero based as DatePicker gives it, so March arrives as 2.
        val calendar: Calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, day)
        // Notify the date
        controller.onBirthdaySet(calendar.getTimeInMillis())
        // Go to next field
        findViewById<EditText>(R.id.accountAddress1).requestFocusFromTouch()
    }

    override fun onFieldFocusChanged(field: EditTextWrapper?) {
        // Do nothing
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending presenter actions are cancelled so they do not report back to a destroyed
        // screen.
        controller.cancelActions()
    }

    override fun onPause() {
        super.onPause()
        // onStop and onStart on the presenter are paired with this activity's pause and resume
        // rather than its stop and start.
        controller.onStop()
    }

    override fun onResume() {
        super.onResume()
        controller.onStart()
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, AccountEditInfoActivity::class.java)
        }
    }

}
