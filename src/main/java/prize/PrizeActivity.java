/*
 * A per-module singleton over the window activity base. getInstance fetches it from ModuleManager,
 * or creates and registers it on the first call.
 */
package prize;

import app.active.WindowActivity;
import game.manager.ModuleManager;

/**
 * Host of the prize event. It keeps the server's activity window; no page shows it.
 */
public class PrizeActivity extends WindowActivity {

    /**
     * Protected, so instances come only from getInstance or from subclasses.
     */
    protected PrizeActivity() {
        super(":AMPrize", "_TmpActPrizeDataSave", "ActPrize_", 6);
    }

    /** Created and registered with ModuleManager on the first call. */
    public static PrizeActivity getInstance() {
        PrizeActivity ins = ModuleManager.get(PrizeActivity.class);
        if (ins == null) ModuleManager.addInstance2(PrizeActivity.class, ins = new PrizeActivity());
        return ins;
    }
}
