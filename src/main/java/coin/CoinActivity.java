package coin;

import app.active.ActiveController;
import app.ball.LevelSession;
import app.ball.RewardCounter;
import app.ui3.EffectLayer;
import game.manager.ModuleManager;
import ui.pages.PageBinder;

/**
 * Host of the coin event. It keeps the server's activity window; no page shows it.
 */
public class CoinActivity extends ActiveController<CoinActivityData> {
    private static final String TAG = ":AMCoin";

    protected CoinActivity() {
        super("_TmpActCoinDataSave", 0, CoinActivityData.class);
        prefix = TAG;
    }

    /** Created and registered with ModuleManager on the first call. */
    public static CoinActivity getInstance() {
        CoinActivity ins = ModuleManager.get(CoinActivity.class);
        if (ins == null) ModuleManager.addInstance2(CoinActivity.class, ins = new CoinActivity());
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
        return 2;
    }
}
