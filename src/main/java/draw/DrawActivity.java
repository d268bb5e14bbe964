/*
 * Singleton WindowActivity for the draw event, registered with ModuleManager on first use and
 * fetched from it afterwards.
 */
package draw;

import app.active.WindowActivity;
import game.manager.ModuleManager;

/**
 * Host of the draw event. It keeps the server's activity window; no page shows it.
 */
public class DrawActivity extends WindowActivity {

    protected DrawActivity() {
        super(":AMDraw", "_TmpActDrawDataSave", "ActDraw_", 7);
    }

    /** Created and registered with ModuleManager on the first call. */
    public static DrawActivity getInstance() {
        DrawActivity ins = ModuleManager.get(DrawActivity.class);
        // The new instance is registered before it is returned, so later lookups find it.
        if (ins == null) ModuleManager.addInstance2(DrawActivity.class, ins = new DrawActivity());
        return ins;
    }
}
