/*
 * Shows the current level's goal in a banner before play. refreshTarget reads the level session
 * and its config, hides all three goal boxes, and shows one by targetScore: 0 or 3 shows
 * clear-all, 1, 4, 5 or 6 shows collect items, and 2 shows the time limit; any other value shows
 * none. The constructor styles the background by star level and sets the ad banner background to
 * match. It also leaves the background and title label transparent for playIntro to fade in. flyTo
 * uses the same targetScore grouping to fly this banner's parts onto the matching parts of a
 * TopGroup. It relies on the target and items stored by the last refreshTarget.
 */
package game.guide;

import app.core.AdManager;
import app.core.LevelProgress;
import app.level.LevelConfig;
import app.level.LevelInfo;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import exec.GameUtils;
import com.badlogic.gdx.utils.Array;
import game.manager.SoundManager;
import game.util.GameUtil;
import app.scene.SceneLayers;
import level.collect.LevelCollectItem;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.ball.LevelSession;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ui.widget.ImageActor;

public class TargetBox extends Group {

	public static final float fadeTime = game.config.GameConfig.smallRatio;

	public static final float introTime = game.config.GameConfig.mediumRatio;

	// Define target items
	ImageActor bg;

	Group targetClearAllBox;
	ImageActor iconClearAll;
	ShadowLabel lbClearAll;

	Group targetCollectBox;
	ShadowLabel lbTxtTarget;
	Group targetItemBox;

	Group targetTimeBox;
	ImageActor iconTime;
	ShadowLabel lbTargetTime;

	LevelConfig target;
	Array<LevelCollectItem> targetItems;
	LevelSession stageData;

	public TargetBox(float totalWidth, LevelInfo levelInfo) {
		// The height is fixed at 289; only the width comes from the caller.
		this.setSize(totalWidth, 289);

		UiHelper.attachPage("ui_pages/game_stage/ingame/pageGameTargetBox.json", this, null, false);
		bg = (ImageActor) findActor("bg");

		targetClearAllBox = (Group) findActor("targetClearAllBox");
		iconClearAll = (ImageActor) targetClearAllBox.findActor("iconClearAll");
		lbClearAll = (ShadowLabel) targetClearAllBox.findActor("lbClearAll");

		targetCollectBox = (Group) findActor("targetCollectBox");
		lbTxtTarget = (ShadowLabel) targetCollectBox.findActor("lbTxtTarget");
		targetItemBox = (Group) targetCollectBox.findActor("targetItemBox");

		targetTimeBox = (Group) findActor("targetTimeBox");
		iconTime = (ImageActor) targetTimeBox.findActor("iconTime");
		lbTargetTime = (ShadowLabel) targetTimeBox.findActor("lbTargetTime");

		// Touch is disabled on every child, so no part of the banner reacts to input.
		GameUtil.disableChildren(this);
		applyBackgroundStyle(levelInfo.getStars());
		refreshTarget();
		// Both actors start fully transparent. Nothing shows them until playIntro fades them in
		// over fadeTime.
		bg.getColor().a = 0;
		lbTxtTarget.getColor().a = 0;
	}

	private void showClearAllTarget() {
		targetClearAllBox.setVisible(true);
	}

	private void showCollectTargets() {
		targetCollectBox.setVisible(true);
		float totalWidth = targetItemBox.getWidth();
		// The item list is rebuilt on each call, and that list is what updateCollectTargets later
		// walks.
		targetItems = new Array<>();
		// Scores 5 and 6 each use one hard-coded item instead of the config's list; score 6 passes
		// the session's target count.
		if (target.targetScore == 5) {
			targetItems.add(new LevelCollectItem(false, 4, -1, 100));
		} else if (target.targetScore == 6) {
			targetItems.add(new LevelCollectItem(false, 11, stageData.gameContext.getTargetCount(), 100));
		} else {
			GameUtils.loadCollectTargets(target, targetItems, 100);
		}

		// spread the items evenly, at most 120 apart, centred in the box
		float delta = totalWidth / (1 + targetItems.size);
		// Example: a 600-wide box with three items gives 600 / 4 = 150, capped to 120. That puts x
		// at (600 - 360) / 2 = 120 and centres the items at 180, 300 and 420. With no items
		// nothing is placed.
		if (delta > 120) delta = 120;
		float totalItemWids = delta * targetItems.size, x = (targetItemBox.getWidth() - totalItemWids) / 2;
		for (LevelCollectItem item : targetItems) {
			targetItemBox.addActor(item);
			item.setPosition(delta / 2 + x, targetItemBox.getHeight() / 2, 1);
			x += delta;
		}
	}

	private void showTimeTarget() {
		targetTimeBox.setVisible(true);
		// The label shows the level view's time limit formatted by GameUtils.
		lbTargetTime.setText(GameUtils.formatTime(stageData.levelView.getTimeLimit()));
	}

	private void updateClearAllTarget(TopGroup topGroup) {
		// The same vertical offset, based on the main layer's height and the top group's top edge,
		// is passed to each flight.
		float deltaY = SceneLayers.getLayerMainGroup().getHeight() - topGroup.getTop() + 10;
		GameUtils.playFlyToAction(iconClearAll, topGroup.iconClearAll, deltaY);
		GameUtils.playFlyToAction(lbClearAll, topGroup.lbClearAll, deltaY);
	}

	private void updateCollectTargets(TopGroup topGroup) {
		float deltaY = SceneLayers.getLayerMainGroup().getHeight() - topGroup.getTop() + 10;
		for (LevelCollectItem targetItem : targetItems) {
			// An item with no match in the top group is left where it is.
			LevelCollectItem topItem = topGroup.findMatchingTarget(targetItem);
			if (topItem != null) {
				// Transform is switched on with a centre origin before the flight, so any scaling
				// it applies happens around the item's middle.
				targetItem.setTransform(true);
				targetItem.setOrigin(1);
				GameUtils.playFlyToAction(targetItem, topItem, deltaY);
			}
		}
	}

	private void updateTimeTarget(TopGroup topGroup) {
		float deltaY = SceneLayers.getLayerMainGroup().getHeight() - topGroup.getTop() + 10;
		GameUtils.playFlyToAction(iconTime, topGroup.iconTime, deltaY);
		GameUtils.playFlyToAction(lbTargetTime, topGroup.lbTime, deltaY);
	}

	private void applyBackgroundStyle(int style) {
		switch (style) {
		// Style 0 only sets the banner background. Styles 1 and 2 also swap the banner texture;
		// other values change nothing.
		case 0:
			AdManager.setBannerBackground(0);
			break;
		case 1:
			GameUtils.setImageTexture(bg, "image/ui/icons/knms/ks-kntishi-diban2.png");
			AdManager.setBannerBackground(1);
			break;
		case 2:
			GameUtils.setImageTexture(bg, "image/ui/icons/cjkn/ks-cjkntishi-diban.png");
			AdManager.setBannerBackground(2);
			break;
		default:
			break;
		}
	}

	public void refreshTarget() {
		// The session and config are re-read on every call, so a refresh follows whichever level
		// is current.
		stageData = LevelProgress.getCurrentLevel();
		target = stageData.gameContext.getLevelConfig();
		targetClearAllBox.setVisible(false);
		targetCollectBox.setVisible(false);
		targetTimeBox.setVisible(false);
		switch (target.targetScore) {
		case 0:
		case 3:
			showClearAllTarget();
			break;
		case 1:
		case 4:
		case 5:
		case 6:
			showCollectTargets();
			break;
		case 2:
			showTimeTarget();
			break;
		default:
			break;
		}
	}

	public void playIntro() {
		bg.addAction(Actions.fadeIn(fadeTime));
		lbTxtTarget.addAction(Actions.fadeIn(fadeTime));
		SoundManager.playEffect("sound/ui/mubiaolan-huaxia.mp3");
	}

	public void flyTo(TopGroup topGroup) {
		// This switch must stay in step with refreshTarget's. Otherwise a box could fly that was
		// never filled; targetItems, for example, would be null.
		switch (target.targetScore) {
		case 0:
		case 3:
			updateClearAllTarget(topGroup);
			break;
		case 1:
		case 4:
		case 5:
		case 6:
			updateCollectTargets(topGroup);
			break;
		case 2:
			updateTimeTarget(topGroup);
			break;
		default:
			break;
		}
	}
}
