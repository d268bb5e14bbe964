package prize;

import app.active.ActiveController;
import app.ball.LevelSession;
import app.ball.RewardCounter;
import app.ui3.EffectLayer;
import game.manager.ModuleManager;
import ui.pages.PageBinder;

/**
 * Host of the prize event. It keeps the server's activity window; no page shows it.
 */
public class PrizeActivity extends ActiveController<PrizeActivityData> {
    private static final String TAG = ":AMPrize";

    protected PrizeActivity() {
        super("_TmpActPrizeDataSave", 0, PrizeActivityData.class);
        prefix = TAG;
    }

    /** Created and registered with ModuleManager on the first call. */
    public static PrizeActivity getInstance() {
        PrizeActivity ins = ModuleManager.get(PrizeActivity.class);
        if (ins == null) ModuleManager.addInstance2(PrizeActivity.class, ins = new PrizeActivity());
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
        return 6;
    }
}
