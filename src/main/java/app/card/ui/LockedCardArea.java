/*
 * A locked group tile loaded from a JSON layout, with the group name and an unlock-level line. The
 * layout's lock picture is replaced by an OverlayWidget built from the same drawable, sized and
 * centered on it, and the original picture is hidden. setLockInfo fills the two labels.
 */
package app.card.ui;

import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import com.badlogic.gdx.scenes.scene2d.Group;
import game.config.MessageStrings;
import game.util.GameUtil;
import ui.OverlayWidget;
import ui.widget.ImageActor;

public class LockedCardArea extends Group
{
	public LockedCardArea()
	{
		setTransform(false);
		UiHelper.attachPage("ui_pages/main_stage/card/pageBoxCardAreaLocked.json",this,null,true);
		
		nameLabel = (ShadowLabel)findActor("lbAreaName");
		lockLabel = (ShadowLabel)findActor("lbLock");
		lockPic = (ImageActor)findActor("lockPic");
		
		// 蒙版效果
		OverlayWidget over = new OverlayWidget(lockPic.getDrawable());
		addActor(over);
		over.setSize(lockPic.getWidth(),lockPic.getHeight());
		
		GameUtil.centerOnBounds(over, lockPic);
		
		lockPic.setVisible(false);
		
		over.skinned = true;
	}

	ShadowLabel nameLabel;
	ShadowLabel lockLabel;
	ImageActor lockPic;
	public void setLockInfo(String name, int lvLimit)
	{
		nameLabel.setText(name);
		// The text is MessageStrings.unlockAtLevel followed by the level, the same text the panel
		// shows when a locked tile is tapped.
		lockLabel.setText(MessageStrings.unlockAtLevel+lvLimit);
	}
}
