package app.mainpage;

/**
 * A page of the main screen's tab strip.
 */
public interface MainTab {
    /**
     * Called when the tab becomes the current page, and again when the main screen resets.
     */
    void onShow();
}
