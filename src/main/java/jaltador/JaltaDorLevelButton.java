/*
 * A level marker placed over a slot image, tracking whether its level is locked, current or passed
 * against the event panel's current level. attachTo must run before refresh, because it picks the
 * actor that refresh shows and hides. That is the slot itself when the level has reward data, or
 * else this button's own box. refresh either sets visibility directly or, when animating and the
 * state has changed, runs scale-out and bounce-in transitions between that actor and the done
 * icon.
 */
package jaltador;

import actions.TooltipLayout;
import app.events.EventManager;
import com.badlogic.gdx.math.Interpolation;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import item.ItemDatas;
import ui.widget.ImageActor;
import game.util.GameUtil;

public class JaltaDorLevelButton extends Group {
	ShadowLabel levelLabel;
	ImageActor doneIcon;
	Group buttonBox;
	ItemDatas levelData;
	/**
	 * A state of -1 means not yet refreshed, so the first animated refresh always counts as a
	 * change.
	 */
	int requiredLevel, state = -1;
	boolean hasLevel;
	Actor targetActor;

	public JaltaDorLevelButton(int requiredLevel, ItemDatas levelData) {
		super();
		setTransform(false);
		this.requiredLevel = requiredLevel;
		this.levelData = levelData;
		hasLevel = levelData != null;
		UiHelper.attachPage("ui_pages/events/jaltador/pageBtnLvBridCage.json", this, null, true);
		buttonBox = (Group) findActor("btnBox");
		levelLabel = (ShadowLabel) findActor("lbLvNum");
		doneIcon = (ImageActor) findActor("picDone");
		buttonBox.setTransform(true);
		buttonBox.setOrigin(1);
		doneIcon.setOrigin(4);
		levelLabel.setText(requiredLevel);
	}

	/** 比较关卡。 */
	private static int compareLevel(int current, int target) {
		// For example, current 5 against target 3 is passed, and against 7 it is locked.
		if (current == target) {
			// 已解锁（当前关卡）
			return 1;
		} else if (current < target) {
			// 锁住
			return 0;
		} else {
			// 通过
			return 2;
		}
	}

	/** 解锁时动画。 */
	private void animateUnlocked() {
		// Branches on the previous state, which refresh replaces only afterward. Coming from
		// passed, the done icon shrinks away while the target bounces in after 0.2 s. Coming from
		// locked, the target simply bounces in.
		if (state == 2) {
			targetActor.setVisible(false);
			targetActor.setScale(0);
			targetActor
					.addAction(Actions.sequence(Actions.delay(0.2f), Actions.visible(true), Actions.scaleTo(1, 1, 0.2f, Interpolation.bounceOut)));
			doneIcon.setVisible(true);
			doneIcon.setScale(1);
			doneIcon.addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.2f), Actions.visible(false), Actions.scaleTo(1, 1)));
		} else if (state == 0) {
			targetActor.setVisible(false);
			targetActor.setScale(0);
			targetActor.addAction(Actions.sequence(Actions.visible(true), Actions.scaleTo(1, 1, 0.2f, Interpolation.bounceOut)));
		}
	}

	/**
	 * Runs on entering the passed state. The target shrinks out over 0.2 s, then the done icon
	 * bounces in after that same delay.
	 */
	private void animateLocked() {
		targetActor.setVisible(true);
		targetActor.setScale(1);
		targetActor.addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.2f), Actions.visible(false), Actions.scaleTo(1, 1)));
		doneIcon.setVisible(false);
		doneIcon.setScale(0);
		doneIcon.addAction(Actions.sequence(Actions.delay(0.2f), Actions.visible(true), Actions.scaleTo(1, 1, 0.2f, Interpolation.bounceOut)));
	}

	/**
	 * Shrinks whichever actor the old state showed. The trailing scaleTo(1, 1) restores full scale
	 * once the actor is hidden, so a later show does not start from zero.
	 */
	private void fadeOutState() {
		if (state == 1) {
			targetActor.addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.2f), Actions.visible(false), Actions.scaleTo(1, 1)));
		}
		if (state == 2) {
			doneIcon.addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.2f), Actions.visible(false), Actions.scaleTo(1, 1)));
		}
	}

	/**
	 * 把按钮转移到关卡按钮上。
	 * 
	 * @param parent
	 *            附加到的 slot 按钮。
	 */
	public void attachTo(ImageActor parent) {
		// Inserts this button right after the slot in the slot's parent, and captures the slot's
		// bottom center before any reparenting.
		GameUtil.disableChildren(this);
		parent.getParent().addActorAfter(parent, this);
		float cx = parent.getX(1), cy = parent.getY();
		if (!hasLevel) {
			// Without reward data, the slot is hidden and this button's own box becomes the
			// target.
			targetActor = buttonBox;
			parent.setVisible(false);
		} else {
			// With reward data, the slot moves into this button and is centered, the box is
			// dropped, and the slot gets a tooltip for the reward and is enabled.
			setSize(parent.getWidth(), parent.getHeight());
			addActor(parent);
			GameUtil.centerOnActor(parent, this);
			buttonBox.remove();
			targetActor = parent;
			doneIcon.setPosition(getWidth() / 2, 0, 4);
			doneIcon.setVisible(false);
			parent.addListener(new TooltipLayout(levelData));
			GameUtil.enableActor(parent);
		}
		// Align 4 is libGDX bottom, so this button's bottom center lands where the slot's was.
		setPosition(cx, cy, 4);
	}

	/** 刷新当前按钮状态。 */
	public void refresh(boolean animate) {
		int c = compareLevel(EventManager.getPanel().getCurrentLevel(), requiredLevel);
		// A plain refresh sets the state at once. The done icon shows only when passed, and the
		// target shows when there is reward data or the level is current. An animated refresh acts
		// only on a state change.
		if (!animate) {
			state = c;
			doneIcon.setVisible(c == 2);
			targetActor.setVisible(hasLevel || c == 1);
		} else if (state != c) {
			switch (c) {
			case 0:// 锁住
				fadeOutState();
				break;
			case 1:// 当前关卡
				animateUnlocked();
				break;
			case 2:// 已通过
				animateLocked();
				break;
			}
			state = c;
		}
	}

}
