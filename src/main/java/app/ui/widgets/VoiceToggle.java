/*
 * Binds a settings switch to sound effects. The switch counts as on while the effect volume is
 * above zero. Toggling sets the volume to 1 or 0 and saves the sound flag.
 */
package app.ui.widgets;

import app.store.GameSettings;
import com.badlogic.gdx.scenes.scene2d.Group;
import game.manager.SoundManager;

public class VoiceToggle extends CloseToggleController {

    public VoiceToggle(Group root) {
        super(root);
    }

    @Override
    protected boolean isOpened() {
        return SoundManager.volume > 0;
    }

    @Override
    protected void onStateChanged(boolean switchState) {
        if(switchState){
            SoundManager.volume = 1;
            GameSettings.isSoundOn().setValue(true).flush();
        } else {
            SoundManager.volume = 0;
            GameSettings.isSoundOn().setValue(false).flush();
        }

        // Every playing sound is stopped in both directions, including when sound is switched on.
        SoundManager.stopAll();
    }


}
