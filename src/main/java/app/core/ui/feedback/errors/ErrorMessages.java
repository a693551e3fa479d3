package app.core.ui.feedback.errors;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.Nullable;

import com.ralnevel.R;

import core.common.app.network.errors.ErrorMessageResolver;

/**
 * The app's error message tables: the messages common to every flow (commonErrors, read through
 * this object) and the sign-in form's validation messages. Subclasses add a table per flow.
 */
public class ErrorMessages implements ErrorMessageResolver {

    protected final ErrorMessageMap commonErrors = new ErrorMessageMap();

    /** Sign-in and sign-up form: no e-mail, a malformed e-mail, no password, a too short one. */
    public final String emailEmpty;
    public final String emailError;
    public final String passwordEmpty;
    public final String passwordError;

    public ErrorMessages(Context context) {
        Resources resources = context.getResources();
        emailEmpty = resources.getString(R.string.account_email_empty_error);
        emailError = resources.getString(R.string.account_email_format_error);
        passwordEmpty = resources.getString(R.string.account_password_empty_error);
        passwordError = resources.getString(R.string.account_update_error_short_password);
    }

    @Nullable
    @Override
    public String getMessage(ErrorKey key, @Nullable String defaultMessage) {
        return commonErrors.getMessage(key, defaultMessage);
    }
}
