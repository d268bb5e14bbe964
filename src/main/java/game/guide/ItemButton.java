/*
 * Builds one in-game skill button for an AdType from a page layout. It shows the item's icon and
 * either a stock count or a plus sign. Tapping a locked button points the unlock hint at it.
 * Otherwise the tap uses the item, or opens a buy dialog when stock is empty and refreshes the
 * count after the dialog hides. Each frame, act() turns touch off while the level view is not
 * ready and back on once it is. updateCharge attaches a glow effect holder behind the other
 * children and fades it by a rate.
 */
package game.guide;

import actions.SetTouchableAction;
import app.actor.PhysicsGroup;
import app.core.LevelProgress;
import app.core.UnlockManager;
import app.debug.Log;
import app.dialogs.BuyBoosterDialog;
import app.pelrator.HighlightPressHandler;
import app.render.RenderTargetGroup;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import app.ui.widgets.HintMessageBox;
import exec.GameUtils;
import game.config.MessageStrings;
import game.manager.ResourceManager;
import game.util.GameUtil;
import gamedata.SellType;
import item2.AdType;
import fenvatix.ShowHideCallback;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ui.layer.BaseDialog;
import ui.widget.ImageActor;

public class ItemButton extends RenderTargetGroup {
	public final AdType itemType;
	ImageActor btnBg;
	ImageActor itemIcon;
	Group numBox;
	ShadowLabel countLabel;
	ImageActor btnSignAdd;
	boolean infinite;
	Group effectHolder;
	HintMessageBox lockHint;
	boolean locked;

	public ItemButton(AdType type) {
		this.itemType = type;
		UiHelper.attachPage("ui_pages/game_stage/ingame/pageGameStageItemBtn.json", this, null, true);
		btnBg = (ImageActor) findActor("btnBg");
		this.itemIcon = (ImageActor) findActor("itemIcon");
		this.numBox = (Group) findActor("numBox");
		this.countLabel = (ShadowLabel) this.numBox.findActor("lbCount");
		this.btnSignAdd = (ImageActor) findActor("btnSignAdd");
		// The item's own icon is set first. lockItem later replaces it with the lock image when
		// the item is locked.
		this.itemIcon.setDrawable(GameUtil.loadTextureRegion(type.iconPath));
		this.countLabel.setNumber(type.getCount());

		// The holder and its effect are built once but not attached. updateCharge adds and removes
		// the holder as needed.
		effectHolder = GameUtil.newGroup();
		GameUtil.disableActor(effectHolder);
		GameUtil.centerOnActor(effectHolder, this);

		PhysicsGroup icon = ResourceManager.getEffectLoader().get("image/ui/ingame/hint/lose_hint/death-power-tishilizi");
		effectHolder.addActor(icon);
		GameUtil.centerOnActor(icon, effectHolder);
		GameUtils.addActorListener(this, new HighlightPressHandler() {
			@Override
			public void onActivate(Actor actor) {
				if (locked) {
					lockHint.pointAt(ItemButton.this);
				} else useItem();
			}
		});
		// Only IGProp1 to IGProp4 map to a sell type. Any other type gets null and is never
		// locked.
		SellType prop = null;
		switch (type) {
		case IGProp1:
			prop = SellType.InGameProp1;
			break;
		case IGProp2:
			prop = SellType.InGameProp2;
			break;
		case IGProp3:
			prop = SellType.InGameProp3;
			break;
		case IGProp4:
			prop = SellType.InGameProp4;
			break;
		default:
			break;
		}
		// Locked buttons skip refreshCount, because lockItem has already removed the count box and
		// the plus sign.
		if (prop != null && UnlockManager.isLocked(prop)) lockItem(prop);
		else refreshCount();
	}

	private void lockItem(SellType prop) {
		itemIcon.setDrawable(GameUtil.loadTextureRegion("image/ui/icons/ty-suo.png"));
		// The count box and plus sign are detached rather than hidden, so later visibility changes
		// cannot show them again.
		numBox.remove();
		btnSignAdd.remove();
		this.useTarget = true;
		locked = true;
		// The hint text joins the unlock message with UnlockManager's parameter for this sell
		// type.
		lockHint = new HintMessageBox(300, 100, MessageStrings.unlockAtLevel + UnlockManager.getFunctionParam(prop));
	}

	private void refreshLockState() {
		// Locked buttons keep the state set by lockItem and never poll level readiness.
		if (locked) return;
		if (!LevelProgress.getCurrentLevel().levelView.isReady()) {
			// The touchability checks make each enable or disable happen once per change of
			// readiness, not every frame.
			if (isTouchable()) {
				GameUtil.disableActor(this);
				useTarget = true;
			}
		} else {
			if (!isTouchable()) {
				GameUtil.enableActor(this);
				useTarget = false;
			}
		}
	}

	@Override
	public void act(float delta) {
		refreshLockState();

		super.act(delta);
	}

	protected void useItem() {
		// Infinite items always fire, with the false flag. Counted items need stock above zero and
		// fire with true.
		if (infinite) LevelProgress.getLevelGame().useSkill(itemType, this, false);
		else {
			if (itemType.getCount() > 0) LevelProgress.getLevelGame().useSkill(itemType, this, true);
			else {
				BuyBoosterDialog buyItemDialog = new BuyBoosterDialog();
				buyItemDialog.showProp(itemType);
				buyItemDialog.showNow();
				// The one-shot hide callback re-reads the count when the dialog closes, so the
				// number and plus sign reflect any change made while it was open.
				buyItemDialog.addEvent(new ShowHideCallback(ShowHideCallback.ShowHideState.CallOnce_HideDone) {
					@Override
					public void onResult(BaseDialog dialog) {
						refreshCount();
					};
				});
			}
		}

	}

	/**
	 * The copy reuses the drawables but builds new actors, so it can sit on another parent without
	 * moving this button's children.
	 */
	public Group createDragCopy() {
		Group dragIcon = GameUtil.newGroup();
		dragIcon.setSize(getWidth(), getHeight());
		ImageActor bg = new ImageActor(btnBg.getDrawable());
		dragIcon.addActor(bg);
		// The background copy keeps its drawable's own size. Only the icon copy is resized to
		// match the original.
		GameUtil.centerOnBounds(bg, btnBg);

		Actor icon = new ImageActor(itemIcon.getDrawable());
		icon.setSize(itemIcon.getWidth(), itemIcon.getHeight());
		dragIcon.addActor(icon);
		GameUtil.centerOnBounds(icon, itemIcon);
		return dragIcon;
	}

	public void setInfinite(boolean infinite) {
		this.infinite = infinite;
		if (infinite) {
			this.setTransform(true);
			this.setOrigin(1);
			// A centre origin with transform on makes the 1.1× pulse (0.1 s up, 0.1 s back) grow
			// around the middle. Touch is turned off at the end.
			this.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.1f), Actions.scaleTo(1, 1, 0.1f), new SetTouchableAction(false)));

			ImageActor icon = GameUtil.newImage("image/ui/icons/nei-wuxian-icon.png");
			addActor(icon);
			// The infinity icon takes the plus sign's place.
			GameUtil.centerOnBounds(icon, btnSignAdd);
		}
	}

	public void refreshCount() {
		Log.debug(":GameData", "updateItemCount()");
		if (infinite) {
			btnSignAdd.setVisible(false);
			numBox.setVisible(false);
		} else {
			countLabel.setNumber(itemType.getCount());
			// Stock above zero shows the number. Zero shows the plus sign, and a tap then opens
			// the buy dialog.
			if (itemType.getCount() > 0) {
				numBox.setVisible(true);
				btnSignAdd.setVisible(false);
			} else {
				numBox.setVisible(false);
				btnSignAdd.setVisible(true);
			}
		}

	}

	/** Danger glow while the chain nears the end (same as updateCharge). */
	public void setWarning(float rate) {
		updateCharge(rate);
	}

	public void updateCharge(float rate) {
		// A locked or empty counted item never glows. An infinite item skips this check.
		if ((!infinite) && (locked || itemType.getCount() < 1)) {
			if (effectHolder.getParent() != null) effectHolder.remove();
			return;
		}
		if (rate > 0) {
			// Index 0 keeps the glow behind the button art. The rate becomes the alpha directly,
			// so 0.4 gives 40% opacity.
			if (effectHolder.getParent() == null) this.addActorAt(0, effectHolder);
			effectHolder.getColor().a = rate;
		} else {
			if (effectHolder.getParent() != null) effectHolder.remove();
		}
	}
}
