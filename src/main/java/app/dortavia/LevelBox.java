package app.dortavia;

import app.actor.PhysicsGroup;

import app.ui.text.ShadowLabel;

import app.ui.UiHelper;

import game.manager.ResourceManager;
import game.util.GameUtil;

public class LevelBox extends d6.e_2 {
	d6.e_2 unlockBox;
	ShadowLabel unlockCount;
	d6.e_2 lockBox;
	ShadowLabel lockCount;

	public LevelBox() {
		R2(false);
		UiHelper.attachPage("ui_pages/actives/caltaria/page_box_lv.json", this, null, true);
		unlockBox = (d6.e_2) H2("boxUnlock");
		lockBox = (d6.e_2) H2("boxLock");
		unlockCount = (ShadowLabel) unlockBox.H2("lbNum");
		lockCount = (ShadowLabel) lockBox.H2("lbNum");

	}

	/**
	 * lock picks which of the two boxes applies; both labels get num, so switching needs no
	 * relabelling.
	 */
	public void updateState(boolean lock, int num, boolean anime) {
		// The particle effect plays only on an animated unlock while lockBox passes C1.
		if (lockBox.C1() && !lock && anime) {
			PhysicsGroup effect = ResourceManager.getEffectLoader().newEffect("image/ui/ingame/hint/collect-tishilizi");
			u2(effect);
			GameUtil.centerOnActor(effect, this);
			effect.setAutoRemove(true);
		}
			unlockBox.j2(!lock);
			lockBox.j2(lock);
			unlockCount.setNumber(num);
			lockCount.setNumber(num);
		}
	}
