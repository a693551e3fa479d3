package core.common.app.network.errors;

import androidx.annotation.Nullable;

import app.core.ui.feedback.errors.ErrorKey;

/**
 * Looks up the message of an error.
 */
public interface ErrorMessageResolver {

    /** The message of the key, or defaultMessage when there is none. */
    @Nullable
    String getMessage(ErrorKey key, @Nullable String defaultMessage);
}
