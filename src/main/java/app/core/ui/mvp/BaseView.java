package app.core.ui.mvp;

/**
 * The view side of a presenter; each screen's view interface declares what it shows.
 */
public interface BaseView {
}
