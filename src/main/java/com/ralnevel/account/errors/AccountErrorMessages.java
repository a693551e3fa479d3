/*
 * Builds a single, lazily created set of error-message tables for account operations, each mapping
 * an ErrorKey (a numeric server code or a generic ErrorType) to a localized string read from
 * Android resources. The constructor fills the inherited commonErrors map and five per-operation
 * maps: code retrieval, comment sending, newsletter signup, newsletter unsign and account update.
 * getInstance creates the instance on first use with double-checked locking and returns the same
 * object afterwards. Callers pick the map that matches the operation that failed and look up the
 * key there. The maps are public fields, so code holding the instance can also add entries to
 * them.
 */
package com.ralnevel.account.errors;

import android.content.Context;
import android.content.res.Resources;

import com.ralnevel.R;

import app.core.ui.feedback.errors.ErrorKey;
import app.core.ui.feedback.errors.ErrorMessageMap;
import app.core.ui.feedback.errors.ErrorMessages;
import app.core.ui.feedback.errors.ErrorType;

public class AccountErrorMessages extends ErrorMessages {
	/**
	 * Must stay volatile for the double-checked locking in getInstance, so that under the Java
	 * memory model a thread that sees a non-null reference also sees the fully built maps.
	 */
	private static volatile AccountErrorMessages instance;
    public ErrorMessageMap codeErrors = new ErrorMessageMap();
    public ErrorMessageMap commentErrors = new ErrorMessageMap();
    public ErrorMessageMap newsletterSignupErrors = new ErrorMessageMap();
    public ErrorMessageMap newsletterUnsignErrors = new ErrorMessageMap();
    public ErrorMessageMap accountUpdateErrors = new ErrorMessageMap();

	/**
	 * All strings are resolved once, from the resources of the context passed on the first
	 * getInstance call. Because the instance is then reused, texts do not follow a later change of
	 * locale.
	 */
	private AccountErrorMessages(Context context) {
		super(context);
        final Resources resources = context.getResources();

        // These three codes are also registered in accountUpdateErrors with update-specific
        // wording. Which text a caller shows depends on which map it consults.
        this.commonErrors.put(new ErrorKey(806), resources.getString(R.string.account_error_duplicate_login));
        this.commonErrors.put(new ErrorKey(805), resources.getString(R.string.account_error_invalid_login));
        this.commonErrors.put(new ErrorKey(812), resources.getString(R.string.account_error_invalid_gender));

        // Each of the five per-operation maps gets an entry for these three generic types, so
        // every operation has a fallback text for default, network and maintenance failures.
        final ErrorType defaultError = ErrorType.DEFAULT_ERROR;
        final ErrorType networkProblem = ErrorType.NETWORK_PROBLEM;
        final ErrorType maintenance = ErrorType.MAINTENANCE;
        
        codeErrors.put(new ErrorKey(defaultError), resources.getString(R.string.get_code_error_message));
        codeErrors.put(new ErrorKey(networkProblem), resources.getString(R.string.get_code_network_problem_message));
        codeErrors.put(new ErrorKey(maintenance), resources.getString(R.string.get_code_maintenance_message));

        // Code 222 is mapped to the shared error_timestamp string in every per-operation map.
        // ProxyResponseHelper treats the same code as the timestamp error.
        codeErrors.put(new ErrorKey(222), resources.getString(R.string.error_timestamp));

        codeErrors.put(new ErrorKey(600), resources.getString(R.string.get_code_not_available_message));
        codeErrors.put(new ErrorKey(601), resources.getString(R.string.get_code_no_code_message));

        commentErrors.put(new ErrorKey(defaultError), resources.getString(R.string.comment_send_default_error));
        commentErrors.put(new ErrorKey(networkProblem), resources.getString(R.string.comment_send_network_problem));
        commentErrors.put(new ErrorKey(maintenance), resources.getString(R.string.comment_send_maintenance));
        commentErrors.put(new ErrorKey(222), resources.getString(R.string.error_timestamp));

        newsletterSignupErrors.put(new ErrorKey(defaultError), resources.getString(R.string.account_newsletter_signup_error));
        newsletterSignupErrors.put(new ErrorKey(maintenance), resources.getString(R.string.account_newsletter_signup_maintenance));
        newsletterSignupErrors.put(new ErrorKey(networkProblem), resources.getString(R.string.account_newsletter_signup_unreachable));
        newsletterSignupErrors.put(new ErrorKey(222), resources.getString(R.string.error_timestamp));

        newsletterUnsignErrors.put(new ErrorKey(defaultError), resources.getString(R.string.account_newsletter_unsign_error));
        newsletterUnsignErrors.put(new ErrorKey(maintenance), resources.getString(R.string.account_newsletter_unsign_maintenance));
        newsletterUnsignErrors.put(new ErrorKey(networkProblem), resources.getString(R.string.account_newsletter_unsign_unreachable));
        newsletterUnsignErrors.put(new ErrorKey(222), resources.getString(R.string.error_timestamp));

        accountUpdateErrors.put(new ErrorKey(defaultError), resources.getString(R.string.account_update_error));
        accountUpdateErrors.put(new ErrorKey(maintenance), resources.getString(R.string.account_update_maintenance));
        accountUpdateErrors.put(new ErrorKey(networkProblem), resources.getString(R.string.account_update_unreachable));
        accountUpdateErrors.put(new ErrorKey(222), resources.getString(R.string.error_timestamp));

        // The following server codes are specific to account updates. Codes 805, 806 and 812
        // repeat keys already present in commonErrors.
        accountUpdateErrors.put(new ErrorKey(809), resources.getString(R.string.account_update_error_short_password));
        accountUpdateErrors.put(new ErrorKey(803), resources.getString(R.string.account_update_error_email_duplicate));
        accountUpdateErrors.put(new ErrorKey(805), resources.getString(R.string.account_update_error_invalid_login));
        accountUpdateErrors.put(new ErrorKey(806), resources.getString(R.string.account_update_error_duplicate_login));
        accountUpdateErrors.put(new ErrorKey(807), resources.getString(R.string.account_update_error_login_too_short));
        accountUpdateErrors.put(new ErrorKey(808), resources.getString(R.string.account_update_error_login_too_long));
        accountUpdateErrors.put(new ErrorKey(812), resources.getString(R.string.account_update_error_gender));
        accountUpdateErrors.put(new ErrorKey(814), resources.getString(R.string.account_update_error_birthday));
        accountUpdateErrors.put(new ErrorKey(819), resources.getString(R.string.account_update_error_mobile));
        accountUpdateErrors.put(new ErrorKey(824), resources.getString(R.string.account_update_error_login_change_unavailable));
	}
	
    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from building two instances. After the first
     * call, the context argument is ignored.
     */
    public static AccountErrorMessages getInstance(Context context) {
    	if (instance == null) {
			synchronized (AccountErrorMessages.class) {
				if (instance == null) {
			    	instance = new AccountErrorMessages(context);
				}
			}
    	}
    	return instance;
	}
}
