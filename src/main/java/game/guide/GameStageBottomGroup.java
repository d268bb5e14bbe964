/*
 * Lays out the bottom bar of a level screen. It holds a settings button, an optional energy
 * charger box, and four ItemButtons in the fixed order IGProp3, IGProp2, IGProp1, IGProp4. When
 * the charger function is unlocked, the charger is added and handed to the current level's view as
 * its rollLayer. layout() then shifts the four button slots right to make room for it. selectItem
 * lays a mask and a copy of one button, with a highlight effect, over the real button; tapping the
 * copy calls useSkill for that button. clearSelection undoes this. hide() slides the bar off
 * screen at the end of a level.
 */
package game.guide;

import app.actor.PhysicsGroup;
import app.core.LevelProgress;
import app.core.UnlockManager;
import app.layout.json.BindingRegistry;
import app.pelrator.HighlightPressHandler;
import app.revive.PausedStagePage;
import app.ui.UiHelper;
import exec.GameUtils;
import game.manager.ResourceManager;
import game.scene.BaseGameScene;
import game.util.GameUtil;
import gamedata.SellType;
import ingame.EnergyChargeBox;
import item2.AdType;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ui.widget.ImageActor;

public class GameStageBottomGroup extends Group {
	ImageActor boxBg;
	ImageActor btnSet;
	private ItemButton[] itemButtons;
	ImageActor useMask;
	Group selectedItem;
	EnergyChargeBox chargerBox;

	public GameStageBottomGroup(BindingRegistry binding) {
		UiHelper.attachPage("ui_pages/game_stage/ingame/pageGameStageBottomGroup.json", this, binding, true);
		boxBg = (ImageActor) findActor("boxBg");
		btnSet = (ImageActor) findActor("btnSet");
		useMask = (ImageActor) findActor("useMask");
		useMask.setVisible(false);
		// The settings button is registered with the binding before its own press listener is
		// attached by bindSetButton.
		binding.registerButton(btnSet, false);
		if (!UnlockManager.isLocked(SellType.FuncInGameChargeer)) {
			// The charger is built for the current level session, and the same session's level
			// view gets a reference to it as rollLayer.
			addActor(chargerBox = new EnergyChargeBox(LevelProgress.getCurrentLevel()));
			LevelProgress.getCurrentLevel().levelView.rollLayer = chargerBox;
		}
		// The array holds exactly four buttons, matching layout's division of the free width into
		// four slots.
		setItemButtons(new ItemButton[4]);
		getItemButtons()[0] = createItemButton(AdType.IGProp3);
		getItemButtons()[1] = createItemButton(AdType.IGProp2);
		getItemButtons()[2] = createItemButton(AdType.IGProp1);
		getItemButtons()[3] = createItemButton(AdType.IGProp4);
		bindSetButton();

		// The star value picks the background. Styles 1 and 2 swap the texture; any other value
		// keeps the page's own image.
		applyBackground(LevelProgress.getCurrentLevel().gameContext.getStars());
		// This call is needed because the buttons exist only now. Any earlier layout triggered
		// during page attachment returns early on the null array.
		layout();
	}

	private ItemButton createItemButton(AdType type) {
		ItemButton button = new ItemButton(type);
		addActor(button);
		return button;
	}

	private void bindSetButton() {
		btnSet.addListener(new HighlightPressHandler() {
			@Override
			public void onActivate(Actor actor) {
				// A settings press opens the pause page at once.
				new PausedStagePage().showNow();
			}
		});
	}

	private void applyBackground(int style) {
		switch (style) {
		case 1:
			GameUtils.setImageTexture(boxBg, "image/ui/icons/knms/nei-knxia-di.png");
			break;
		case 2:
			GameUtils.setImageTexture(boxBg, "image/ui/icons/cjkn/nei-cjknxia-di.png");
			break;
		default:
			break;
		}
	}

	public void disposeSetButton() {
		GameUtil.disableActor(btnSet);
	}

	public ItemButton[] getItemButtons() {
		return itemButtons;
	}

	public void selectItem(int index) {
		// An index outside 0..3 is ignored, and no mask is shown.
		if (index < 0 || index >= getItemButtons().length) return;
		useMask.setVisible(true);
		useMask.toFront();
		ItemButton btn = getItemButtons()[index];

		// Only one copy exists at a time. A previous selection is removed before the new one is
		// made.
		if (selectedItem != null) selectedItem.remove();
		selectedItem = btn.createDragCopy();
		PhysicsGroup icon = ResourceManager.getEffectLoader().get("image/game/elems/skill_daodan/skill4-xuanzhong");
		// The effect is inserted at index 0, so it is drawn behind the copied background and icon.
		selectedItem.addActorAt(0, icon);
		GameUtil.centerOnActor(icon, selectedItem);
		icon.setAutoRemove(false);
		addActor(selectedItem);

		// Centring the copy on the button's bounds places it exactly over the real button, above
		// the mask that was just brought to front.
		GameUtil.centerOnBounds(selectedItem, btn);
		GameUtils.addActorListener(selectedItem, new HighlightPressHandler() {
			@Override
			public void onActivate(Actor actor) {
				BaseGameScene scene = LevelProgress.getLevelGame();
				// The skill is used with the original button and the false flag, the same flag
				// ItemButton passes for infinite items.
				scene.useSkill(btn.itemType, btn, false);
			}
		});
	}

	public void clearSelection() {
		// When nothing is selected, this only hides the mask.
		useMask.setVisible(false);
		if (selectedItem != null) {
			selectedItem.remove();
			selectedItem = null;
		}
	}

	/** The four skill buttons (same as getItemButtons). */
	public ItemButton[] getCards() {
		return getItemButtons();
	}

	/** Same as selectItem. */
	public void selectSlot(int index) {
		selectItem(index);
	}

	/** Same as clearSelection. */
	public void cancelSelection() {
		clearSelection();
	}

	/** Slides down off the screen and hides (the level is over). */
	public void hide() {
		clearActions();
		// Earlier actions are cleared so motions don't stack. The bar drops by its height plus 50
		// over 0.3 s, then becomes invisible; the old position is not restored.
		addAction(Actions.sequence(Actions.moveBy(0, -getHeight() - 50, 0.3f), Actions.visible(false)));
	}

	// The buttons are laid out again whenever the bar is resized by its binding.
	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		layout();
	}

	public void setItemButtons(ItemButton[] buttons) {
		itemButtons = buttons;
	}

	protected void layout() {
		if (getItemButtons() == null) return;
		boxBg.setWidth(getWidth());
		// Without a charger, the free width is split into four slots from x = 0. For example,
		// width 720 with a 100-wide settings button gives (720 - 100 - 4) / 4 = 154.
		float startX = 0, btnWidth = (getWidth() - btnSet.getWidth() - 4) / 4;
		if (chargerBox != null) {
			chargerBox.setPosition(2, 10);
			// With a charger whose right edge is at 122, slots start at 124. The width becomes
			// (720 - 124 - 100 - 4) / 4 = 123.
			startX = chargerBox.getRight() + 2;
			btnWidth = (getWidth() - startX - btnSet.getWidth() - 4) / 4;
		}
		for (int i = 0; i < getItemButtons().length; i++)
			getItemButtons()[i].setPosition(startX + btnWidth * (i + 0.5f), btnSet.getY(1), 1);
		// Alignment 16 pins the settings button's right edge 2 units inside the bar.
		btnSet.setX(getWidth() - 2, 16);
	}

}
