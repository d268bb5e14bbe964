/*
 * play runs with a shared RewardCounter and adds one ActKey entry only for a main level; other
 * level types add nothing. The counted key reaches the activity data later, through
 * CollectKeyRewardTask. createView supplies a PageBinder whose createPage expects the ActKeyConfig
 * as its first argument.
 */
package app.collectkey;

import actkey.ActKeyConfig;
import app.active.ActiveController;
import app.ball.LevelSession;
import app.ball.RewardCounter;
import app.core.UnlockManager;
import app.debug.Log;
import app.level.LevelType;
import app.ui3.EffectLayer;
import game.manager.ModuleManager;
import gamedata.SellType;
import item2.ActivityIcon;
import ui.pages.PageBinder;

/**
 * Host of the collect-key activity (step 19): its menu button opens the key dialog, and each won
 * main level gives one key (CollectKeyRewardTask moves it to the activity after the win). It has
 * no start dialog, so the menu button joins the player.
 */
public class CKeyDataSave extends ActiveController<ActKeyConfig> {

    protected CKeyDataSave() {
        super("_TmpActCKeyDataSave", UnlockManager.getFunctionParam(SellType.ActCKeys), ActKeyConfig.class);
        // The same value getTag returns, assigned after the superclass constructor has run.
        prefix = ":AMCKey";
    }

    /** Created and registered with ModuleManager on the first call. */
    public static CKeyDataSave getInstance() {
        CKeyDataSave ins = ModuleManager.get(CKeyDataSave.class);
        if (ins == null) ModuleManager.addInstance2(CKeyDataSave.class, ins = new CKeyDataSave());
        return ins;
    }

    @Override
    public String getTag() {
        return ":AMCKey";
    }

    @Override
    public int getStep() {
        return 19;
    }

    @Override
    public void play(LevelSession session, RewardCounter counter) {
        if (session.gameContext.getLevelType() == LevelType.MainLevel) {
            // Exactly one key per call, whatever the score; three main-level calls give three
            // keys.
            counter.add(ActivityIcon.ActKey, 1);
            Log.debug(":AMCKey", "收集钥匙 > 通关 获取钥匙x1");
        }
    }

    @Override
    public PageBinder<?> createView(EffectLayer layer) {
        return new PageBinder<CollectKeyMenuButton>(layer, ActKeyConfig.class, this) {
            @Override
            public CollectKeyMenuButton createPage(Object... args) {
                // args[0] is cast without a check, so the binder must be given the config as its
                // first argument.
                return new CollectKeyMenuButton((ActKeyConfig) args[0]);
            }
        };
    }
}
