package app.core.ui.auth.methods;

/**
 * A way of signing in that a sign-in screen offers (with or without the newsletter choice, for
 * an administrator, in one click).
 */
public interface LoginMethodSet {
}
