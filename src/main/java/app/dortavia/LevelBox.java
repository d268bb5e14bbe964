/*
 * Level marker with a locked and an unlocked variant from one layout, both labeled with the level
 * number; updateState shows one variant and can play an unlock effect.
 */
package app.dortavia;

import app.actor.PhysicsGroup;

import app.ui.text.ShadowLabel;

import app.ui.UiHelper;

import game.manager.ResourceManager;
import game.util.GameUtil;
import com.badlogic.gdx.scenes.scene2d.Group;

public class LevelBox extends Group {
	Group unlockBox;
	ShadowLabel unlockCount;
	Group lockBox;
	ShadowLabel lockCount;

	public LevelBox() {
		setTransform(false);
		UiHelper.attachPage("ui_pages/actives/caltaria/page_box_lv.json", this, null, true);
		unlockBox = (Group) findActor("boxUnlock");
		lockBox = (Group) findActor("boxLock");
		unlockCount = (ShadowLabel) unlockBox.findActor("lbNum");
		lockCount = (ShadowLabel) lockBox.findActor("lbNum");

	}

	public void updateState(boolean lock, int num, boolean anime) {
		// The effect plays only when a visible locked box turns unlocked with anime set; it is
		// centered on the box and set to remove itself.
		if (lockBox.isVisible() && !lock && anime) {
			PhysicsGroup effect = ResourceManager.getEffectLoader().newEffect("image/ui/ingame/hint/collect-tishilizi");
			addActor(effect);
			GameUtil.centerOnActor(effect, this);
			effect.setAutoRemove(true);
		}
			unlockBox.setVisible(!lock);
			lockBox.setVisible(lock);
			// Both labels get the number, so whichever variant is shown later already has it.
			unlockCount.setText(num);
			lockCount.setText(num);
		}
	}
