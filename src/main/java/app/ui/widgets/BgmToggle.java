/*
 * Binds a settings switch to background music. The switch counts as on while music volume is above
 * zero. Toggling sets the volume to 0 or 1, applies it, and saves the music flag; switching on
 * also resumes playback.
 */
package app.ui.widgets;

import app.store.GameSettings;
import com.badlogic.gdx.scenes.scene2d.Group;
import game.manager.SoundManager;

public class BgmToggle extends CloseToggleController {
    public BgmToggle(Group root) {
        super(root);
    }

    @Override
    protected boolean isOpened() {
        return SoundManager.musicVolume > 0;
    }

    @Override
    protected void onStateChanged(boolean switchState) {
        if(!switchState){
            SoundManager.musicVolume = 0;
            SoundManager.refreshVolume();
            GameSettings.getMusicOn().setValue(false).flush();

        }else{
            SoundManager.musicVolume = 1;
            SoundManager.refreshVolume();
            GameSettings.getMusicOn().setValue(true).flush();

            // Resumes only after the volume and flag are updated.
            SoundManager.resume();
        }
    }
}
