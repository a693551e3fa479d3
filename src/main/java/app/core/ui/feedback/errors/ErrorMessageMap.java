/*
 * Resolves error text from a hash map keyed by ErrorKey, and falls back to the caller's default
 * when no message is stored.
 */
package app.core.ui.feedback.errors;

import androidx.annotation.Nullable;

import core.common.app.network.errors.ErrorMessageResolver;

import java.util.HashMap;
import java.util.Map;

/**
 * A table of error messages by key.
 */
public class ErrorMessageMap implements ErrorMessageResolver {

    private final Map<ErrorKey, String> messages = new HashMap<>();

    public void put(ErrorKey key, String message) {
        // A later put with an equal key replaces the earlier message.
        messages.put(key, message);
    }

    @Nullable
    @Override
    public String getMessage(ErrorKey key, @Nullable String defaultMessage) {
        String message = messages.get(key);
        // A key stored with a null message also yields the default.
        return message != null ? message : defaultMessage;
    }
}
