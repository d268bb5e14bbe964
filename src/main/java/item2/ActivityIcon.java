/*
 * Icons for the rewards a level can grant, each with an image path and a stackable flag. By
 * default, isAvailable just returns that flag. Three constants replace it with live checks on
 * their activity's state.
 */
package item2;

import app.caltaria.CaltaRiaTempDataManager;
import app.welnero.CFlyDataSave;
import app.core.LevelProgress;
import app.level.LevelType;
import app.norlerex.NorleRexModule;
import caltaria.CaltaRiaActivity;
import zalteren.ZalteRen;
import norlerex.NorleRexActivity;

public enum ActivityIcon {
    Coin("image/ui/icons/ty-coin.png", true),
    Star("image/ui/icons/ty-star.png", false),

    ActKey("image/ui/icons/ty-icon-actkey.png", false),
    ActBPass("image/ui/icons/ty-icon-royalpass.png", false),
    /**
     * Available only while the NorleRex flow exists and is in its start window.
     */
    ActFly("image/ui/icons/ty-icon-zhifeiji.png", false){
        @Override
        public boolean isAvailable() {
            NorleRexActivity norleRexActivity = (NorleRexActivity) NorleRexModule.getInstance().getFlow();
            return norleRexActivity != null && norleRexActivity.isInStartWindow();
        }
    },
    ActPuzzle("image/ui/icons/ty-pintuicon.png", true),
    ActChamp("image/ui/icons/ty-icon-champion.png", false),

    /**
     * Ignores the stackable flag. It needs a main level, and either the CFly second prize is ready
     * or ZalteRen is running.
     */
    ActRedBall("image/ui/actives/sjzfj/hq-qiuicon.png", true){
        @Override
        public boolean isAvailable() {
            LevelType levelType = LevelProgress.getCurrentLevel().info.getLevelType();
            if(levelType != LevelType.MainLevel) return false;
            return CFlyDataSave.getInstance().isSecondPrizeReady() || ZalteRen.getInstance().isRunning();
        }
    },

    /**
     * After every check passes, it falls back to the stackable flag, which is true for this
     * constant.
     */
    ActCaltaRia("image/ui/actives/caltaria/qq-rukou1.png", true){
        @Override
        public boolean isAvailable() {
            LevelType levelType = LevelProgress.getCurrentLevel().info.getLevelType();
            if(levelType != LevelType.MainLevel) return false;
            CaltaRiaActivity caltaRiaActivity = CaltaRiaTempDataManager.getInstance().getFlow();
            if(caltaRiaActivity == null) return false;
            if(!caltaRiaActivity.isInStartWindow()) return false;
            if(!caltaRiaActivity.canEnter()) return false;
            return super.isAvailable();
        }
    },
    ;

    /**
     * The clickToAdd argument is stored as stackable.
     */
    ActivityIcon(String path, boolean clickToAdd){
        this.iconPath = path;
        this.path = path;
        this.stackable = clickToAdd;
    }
    public final String iconPath;
    /** Same as iconPath, under the name some callers use. */
    public final String path;
    protected final boolean stackable;

    public boolean isAvailable(){
        return stackable;
    }



}
