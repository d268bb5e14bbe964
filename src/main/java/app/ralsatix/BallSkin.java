/*
 * Picks one of two ball skins and maps it to image paths. The choice is kept in the "rbSkin"
 * preference of the system store. The first call to resolveSkinId draws it at random and saves it,
 * and each static getter then reads it through the shared instance from getInstance.
 */
package app.ralsatix;

import app.model.UploadTag;
import app.prefs2.IntCounterPreference;
import app.store.StoreRegistry;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Disposable;
import game.manager.ModuleManager;
import game.manager.ResourceManager;
import game.util.RandomUtil;

public class BallSkin implements Disposable {

    /**
     * Stored skin number; 0 means none has been chosen yet.
     */
    IntCounterPreference skinHandle = new IntCounterPreference("rbSkin",
            StoreRegistry.getSysStore());

    private BallSkin() {
    }

    /**
     * Shared instance kept by ModuleManager: looked up by class, and created and registered only
     * when none is stored.
     */
    public static BallSkin getInstance() {
        Class<BallSkin> clazz = BallSkin.class;
        BallSkin s = ModuleManager.get(clazz);
        if (s == null) {
            s = new BallSkin();
            ModuleManager.addInstance2(clazz, s);
        }
        return s;
    }

    /**
     * Every path getter goes through resolveSkinId, so the first one called may also choose and
     * save the skin; 1 selects the skin1 folder, and any other value selects skin2.
     */
    public static String getGlowPath() {
        if (getInstance().resolveSkinId() == 1) {
            return "image/game/balls/basecolor/skin1/nei-attack-guang.png";
        }
        return "image/game/balls/basecolor/skin2/nei-attack-guang.png";
    }

    public static String getTrailPath() {
        if (getInstance().resolveSkinId() == 1) {
            return "image/game/balls/basecolor/skin1/nei-qiu-tuowei.png";
        }
        return "image/game/balls/basecolor/skin2/nei-qiu-tuowei.png";
    }

    public static String getShadowPath() {
        if (getInstance().resolveSkinId() == 1) {
            return "image/game/balls/basecolor/skin1/nei-qiu-touying.png";
        }
        return "image/game/balls/basecolor/skin2/nei-qiu-touying.png";
    }

    public static Texture getBaseTexture() {
        if (getInstance().resolveSkinId() == 1)
            return ResourceManager.getLoader().getTexture("image/game/balls/basecolor/skin1/nei-qiu1-di.png");
        return ResourceManager.getLoader().getTexture("image/game/balls/basecolor/skin2/nei-qiu1-di.png");
    }

    public static String getBaseDiskPath() {
        if (getInstance().resolveSkinId() == 1)
            return "image/game/balls/basecolor/skin1/nei-qiu5-di.png";
        return "image/game/balls/basecolor/skin2/nei-qiu5-di.png";
    }

    public static int getSkinId() {
        return getInstance().resolveSkinId();
    }

    @Override
    public void dispose() {
    }

    /**
     * Returns 1 or 2.
     */
    public int resolveSkinId() {
        int skin = this.skinHandle.getInt();
        if (skin == 0) {
            // First use: draw a skin and store and flush it at once, so later calls read the same
            // value; drawing 2 is also reported through UploadTag.
            skin = RandomUtil.randomIntInRange(1, 2);
            this.skinHandle.putInt(skin).flush();
            if (skin == 2) {
                UploadTag.reportNewBallSkin();
            }
        }
        // A stored value outside 1..2, e.g. 5 or -1, is used as skin 2 but is not written back.
        if (skin < 1 || skin > 2) {
            skin = 2;
        }
        return skin;
    }
}
