package draw;

import app.active.ActiveController;
import app.ball.LevelSession;
import app.ball.RewardCounter;
import app.ui3.EffectLayer;
import game.manager.ModuleManager;
import ui.pages.PageBinder;

/**
 * Host of the draw event. It keeps the server's activity window; no page shows it.
 */
public class DrawActivity extends ActiveController<DrawActivityData> {
    private static final String TAG = ":AMDraw";

    protected DrawActivity() {
        super("_TmpActDrawDataSave", 0, DrawActivityData.class);
        prefix = TAG;
    }

    /** Created and registered with ModuleManager on the first call. */
    public static DrawActivity getInstance() {
        DrawActivity ins = ModuleManager.get(DrawActivity.class);
        if (ins == null) ModuleManager.addInstance2(DrawActivity.class, ins = new DrawActivity());
        return ins;
    }

    @Override
    public void play(LevelSession session, RewardCounter counter) {
    }

    @Override
    public PageBinder<?> createView(EffectLayer layer) {
        return null;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public int getStep() {
        return 7;
    }
}
