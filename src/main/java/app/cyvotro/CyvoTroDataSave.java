package app.cyvotro;

import app.active.ActiveController;
import app.ball.LevelSession;
import app.ball.RewardCounter;
import app.ui3.EffectLayer;
import game.manager.ModuleManager;
import ui.pages.PageBinder;

/**
 * Host of the CyvoTro event. It keeps the server's activity window; no page shows it.
 */
public class CyvoTroDataSave extends ActiveController<CyvoTroData> {
    private static final String TAG = ":AMCyvoTro";

    protected CyvoTroDataSave() {
        super("_TmpActCyvoTroDataSave", 0, CyvoTroData.class);
        prefix = TAG;
    }

    /** Created and registered with ModuleManager on the first call. */
    public static CyvoTroDataSave getInstance() {
        CyvoTroDataSave ins = ModuleManager.get(CyvoTroDataSave.class);
        if (ins == null) ModuleManager.addInstance2(CyvoTroDataSave.class, ins = new CyvoTroDataSave());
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
        return 3;
    }
}
