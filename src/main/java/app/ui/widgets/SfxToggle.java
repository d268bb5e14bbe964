/*
 * Binds a settings switch to the stored shake flag. Switching saves the flag, and switching on
 * also triggers vibrate(100L) as feedback where the platform supports vibration.
 */
package app.ui.widgets;

import app.store.GameSettings;
import com.badlogic.gdx.scenes.scene2d.Group;
import game.manager.RegionInfo;

public class SfxToggle extends CloseToggleController {
    public SfxToggle(Group root) {
        super(root);
    }

    @Override
    protected boolean isOpened() {
        return GameSettings.isShakeOn().getValue();
    }

    @Override
    protected void onStateChanged(boolean switchState) {
        GameSettings.isShakeOn().setValue(switchState).flush();

        if(switchState){
            if(RegionInfo.getPlatform().isVibrationSupported()){
                RegionInfo.getPlatform().vibrate(100L);
            }
        }
    }
}
