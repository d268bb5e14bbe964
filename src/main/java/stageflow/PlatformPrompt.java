/*
 * Holds a process-wide pending flag and builds the update tip. request sets the flag, the
 * main-screen flow reads it, and create or show build the tip page.
 */
package stageflow;

import app.dialogs.UpdateTipPage;

/**
 * The update prompt of the platform's store. It becomes pending when the server holds game data
 * newer than this build can read, and stays pending for the rest of the run: only installing the
 * update clears it.
 */
public class PlatformPrompt {
    static boolean pending;

    /**
     * Marks the prompt as due (see UserManager's cloud-save sync).
     */
    public static void request() {
        // Nothing in this class ever sets the flag back to false.
        pending = true;
    }

    public static boolean isPending() {
        return pending;
    }

    /**
     * The update tip without its close button, not yet shown.
     */
    public static UpdateTipPage create() {
        UpdateTipPage tip = new UpdateTipPage();
        tip.setTipVisible(true);
        return tip;
    }

    /**
     * Opens the update tip on the top screen.
     */
    public static UpdateTipPage show() {
        // show builds its page through create, so both return an identically configured tip.
        UpdateTipPage tip = create();
        tip.showNow();
        return tip;
    }
}
