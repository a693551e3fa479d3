/*
 * Keys error messages by either an integer server code or an ErrorType. Equality and hashing
 * compare whichever of the two is set, so keys can be looked up in hash maps.
 */
package app.core.ui.feedback.errors;

import androidx.annotation.NonNull;

/**
 * The key of an error message: a server error code or an error type.
 */
public final class ErrorKey {

    /** The key of the generic message. */
    public static final ErrorKey DEFAULT = new ErrorKey(ErrorType.DEFAULT_ERROR);

    /**
     * Exactly one of code and type is non-null, since each constructor sets one and leaves the
     * other null.
     */
    private final Integer code;
    private final ErrorType type;

    public ErrorKey(int code) {
        this.code = code;
        this.type = null;
    }

    public ErrorKey(@NonNull ErrorType type) {
        this.code = null;
        this.type = type;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ErrorKey)) {
            return false;
        }
        ErrorKey key = (ErrorKey) other;
        // A code key never equals a type key: ErrorKey(7) and ErrorKey(DEFAULT_ERROR) differ
        // because only one of them has a null code.
        return (code == null ? key.code == null : code.equals(key.code)) && type == key.type;
    }

    @Override
    public int hashCode() {
        // A code key hashes to the code itself, so ErrorKey(7) gives 7; a type key uses the enum
        // constant's hash.
        return code != null ? code : type.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return code != null ? "ErrorKey(" + code + ")" : "ErrorKey(" + type + ")";
    }
}
