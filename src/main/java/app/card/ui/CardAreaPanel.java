/*
 * Shows one card group as a tile that is either a locked placeholder or an unlocked progress view,
 * picked by comparing the current level with the group's unlock level. Tapping the tile opens a
 * CardAreaPage dialog when unlocked, or shows the unlock-level message when locked. The owner
 * calls updateUnlockState after the level or card ownership changes: it swaps the locked child for
 * an unlocked one once the level is reached, or else refreshes the progress bar.
 */
package app.card.ui;

import app.callbacks.CallOnceHideCalledTask;
import app.card.CardManager;
import app.core.LevelManager;
import app.pelrator.HighlightPressHandler;
import card.CardGroupConfig;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import exec.GameUtils;
import game.config.MessageStrings;
import game.util.GameUtil;
import ui.layer.BaseDialog;

public class CardAreaPanel extends Group
{
	public CardAreaPanel(CardGroupConfig area)
	{
		setTransform(false);
		this.area = area;
		// The image is only measured and never added, so the panel takes that art's size and both
		// child pages are centered on it.
		Actor box = GameUtil.newImage("image/ui/card/card-area1.png");
		setSize(box.getWidth(), box.getHeight());

		// The locked flag is set once here and only updateUnlockState clears it later; it never
		// becomes true again.
		locked = LevelManager.getCurrentLevelValue()<area.getUnlockLv();
		if(locked)
		{
			lockedPage = new LockedCardArea();
			addActor(lockedPage);
			GameUtil.centerOnActor(lockedPage,this);
			lockedPage.setLockInfo(area.getName(),area.getUnlockLv());
		}
		else
		{
			showUnlockedPage();
		}
		
		GameUtils.addActorListener(this, new HighlightPressHandler() {
			@Override
			public void onActivate(Actor target) {
				onUnlockTap();
			}
		});
	}
	private void showUnlockedPage()
	{
		unlockedPage = new UnlockedCardArea();
		addActor(unlockedPage);
		GameUtil.centerOnActor(unlockedPage,this);
		unlockedPage.bind(area);
	}
	protected void onUnlockTap()
	{
		if(unlockedPage!=null && !locked)
		{
			// After the dialog hides, the new-card badge is recomputed from CardManager.
			BaseDialog dlg = new CardAreaPage(area);
			dlg.showNow();
			dlg.addEvent(new CallOnceHideCalledTask() {
				@Override
				public void onHide(BaseDialog d2) 				{
					unlockedPage.refreshNewSign();
				}
			});
		}
		else
		{
			GameUtils.showMessage(MessageStrings.unlockAtLevel+area.getUnlockLv());
		}
	}
	public CardGroupConfig getArea() {
		return area;
	}
	UnlockedCardArea unlockedPage;
	LockedCardArea lockedPage;
	public Actor getUnlockedContent()
	{
		if(unlockedPage==null) return null;
		return unlockedPage.getContent();
	}
	boolean locked;
	CardGroupConfig area;
	public boolean isAreaUnlocked()
	{
		// This asks CardManager.canClaimGroup and does not read the locked flag.
		return CardManager.canClaimGroup(area.getId());
	}
	public void updateUnlockState(boolean tween)
	{
		// On the unlocking call the new page is built by bind(), which sets progress without
		// tween, so the tween argument only matters on later calls.
		if(locked)
		{
			if(LevelManager.getCurrentLevelValue()>=area.getUnlockLv())
			{
				locked = false;
				lockedPage.remove();
				lockedPage = null;
				showUnlockedPage();
			}
		}
		else
		{
			unlockedPage.refreshProgress(tween);
		}
	}
}
