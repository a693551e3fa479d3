package app.core.ui.feedback.errors;

/**
 * The kinds of failure that have a message of their own when no error code has one.
 */
public enum ErrorType {
    DEFAULT_ERROR,
    NETWORK_PROBLEM,
    MAINTENANCE
}
