/*
 * Activity dialog with a vertical, scrollable level track: a progress bar with one LevelBox and
 * one TreeClaimBox per model level, plus a point marker and a bird panel at the current level,
 * over a parallax background with drifting clouds. buildLayout, called from the constructor,
 * builds the track from model.getLevels() and needs the nodes that buildContent looks up. onOpen
 * snaps everything to the model's shown level and bird count. onOpened then compares those shown
 * values with the real ones and animates any change, finishing through DelayedSwitch and
 * SwitchDone.
 */
package app.dortavia;

import app.ui2.BaseDialog;

import ui.widget.ImageActor;

import app.ui.text.ShadowLabel;

import app.board.PagedBoardHost;

import app.render.CachedGroup;

import ui.ProgressBar;

import app.ui.UiHelper;

import app.pelrator.HighlightPressHandler;

import actions.CallAction;
import actions.TimeUpdateAction;

import exec.TimeUtil;

import game.util.GameUtil;
import game.util.RandomUtil;

import item.ItemDatas;

import caltaria.CaltaRiaModel;

import app.scene.ScreenManager;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * 升级活动窗口
 */
public class CaltaRiaPage extends BaseDialog {
	ImageActor btnHelp;
	Group centerBox;
	Group bgBox;
	ImageActor backPic;
	ImageActor centerPic;
	Group scrollBox;
	ImageActor basePic;
	Group timeBox;
	ShadowLabel lbTime;
	PagedBoardHost progressPanel;
	ProgressBar progressBar;
	LevelPointBox pointBox;// 指向当前等级
	LevelBox[] levelBoxes;
	TreeClaimBox[] treeBoxes;
	/**
	 * Level numbers in track order; GameUtil.interpolateIndex uses them to turn a level into a
	 * position along the bar.
	 */
	int[] treeLevels;
	BirdSpinePanel bird;

	/* 数据模型区 */
	final CaltaRiaModel model;

	/** 每一级之间的像素距离 */
	final float levelWidth = 520f;

	public CaltaRiaPage(CaltaRiaModel model) {
		this.model = model;
		// centerBox and every node used by buildLayout are assigned in buildContent, so they must
		// already be bound when the constructor runs.
		actions.attach(centerBox);
		buildLayout();
		lbTime.addAction(new TimeUpdateAction(model, lbTime, true));
	}

	@Override
	protected void buildContent() {
		bindNodes();
		btnHelp = (ImageActor) titleBox.findActor("btnHelp");
		centerBox = (Group) dialogBox.findActor("centerBox");
		bgBox = (Group) centerBox.findActor("bgBox");
		backPic = (ImageActor) bgBox.findActor("backPic");
		centerPic = (ImageActor) bgBox.findActor("centerPic");
		scrollBox = (Group) centerBox.findActor("scrollBox");
		basePic = (ImageActor) scrollBox.findActor("basePic");
		timeBox = (Group) dialogBox.findActor("timeBox");
		lbTime = (ShadowLabel) timeBox.findActor("lbTime");
		btnHelp.addListener(new HighlightPressHandler() {
			@Override
			public void onActivate(Actor actor) {
				new CaltaRiaHelpPage().show();
			}
		});
	}

	@Override
	public String getLayoutPath() {
		return "ui_pages/actives/caltaria/page_dialog_caltaria.json";
	}

	/** 按序号把等级分成三段，返回对应的树图标序号 */
	private int calcTreeIndex(int num, int l) {
		// Uses integer division: with 10 levels the limit is 3, so indices 0–3 get icon 0, 4–6 get
		// icon 1 and 7–9 get icon 2; with fewer than 3 levels the limit is 0, so index 0 gets icon
		// 0 and every later index gets icon 2.
		int limit = l / 3;
		if (num <= limit)
			return 0;
		if (num <= limit * 2)
			return 1;
		return 2;
	}

	private void buildLayout() {
		// The background images move into a CachedGroup 6 px narrower and 2 px shorter than bgBox;
		// the clouds are inserted before centerPic so they draw behind it.
		CachedGroup cache = new CachedGroup();
		cache.setSize(bgBox.getWidth() - 6, bgBox.getHeight() - 2);
		cache.addActor(backPic);
		cache.addActor(centerPic);
		bgBox.addActor(cache);

		// Parallax: range and maxShift are fixed when the action is created; each frame centerPic
		// sits at Y = maxShift at scroll percent 0 and at 0 at percent 1, so it pans with the
		// track. Because act returns false, the action never ends.
		centerPic.addAction(new Action() {
			float range = centerPic.getHeight() + scrollBox.getHeight() - 100;// 底部加上scrollBox
			float maxShift = centerPic.getParent().getHeight() - range;// 应该卷动的距离，=满行长度-窗口可见长度

			@Override
			public boolean act(float delta) {
				centerPic.setY(maxShift * (1 - progressPanel.getScrollPercentY()));
				return false;
			}
		});
		final ImageActor cloud1 = GameUtil.newImage("image/ui/actives/caltaria/qq-yunduo1.png");
		cache.addActorBefore(centerPic, cloud1);
		final ImageActor cloud2 = GameUtil.newImage("image/ui/actives/caltaria/qq-yunduo2.png");
		cache.addActorBefore(centerPic, cloud2);
		animateCloud(cache, cloud1);
		animateCloud(cache, cloud2);

		GameUtil.disableActor(scrollBox.getParent().findActor("borderBox"));
		// The layout's children of scrollBox, basePic included, are replaced by the scrollable
		// board host.
		scrollBox.clear();
		progressPanel = new PagedBoardHost();
		progressPanel.setSize(scrollBox.getWidth() - 6, scrollBox.getHeight());

		progressPanel.setScrollingDisabled(false, false);
		progressPanel.setOverscroll(true, false);
		scrollBox.addActor(progressPanel);
		GameUtil.centerOnActor(progressPanel, scrollBox);
		basePic.remove();
		Group boardHolder = progressPanel.getBoard();// board容器

		boardHolder.setWidth(progressPanel.getWidth());
		Actor pillarPart = GameUtil.newImageRegion("image/ui/actives/caltaria/qq-mutouzhuti.png", 0, 0, 20, 160);
		boardHolder.addActor(pillarPart);
		ItemDatas[] levelData = model.getLevels();
		// The board height leaves room for every level step plus the visible panel: 5 levels in a
		// 600 px panel give 600 + 4 × 520 + 190 = 2870 px.
		float oY = progressPanel.getHeight() + (levelData.length - 1) * levelWidth + 190;
		boardHolder.setHeight(oY);
		pillarPart.setHeight(oY);
		// line背景
		Actor backLine = GameUtil.newImageRegion("image/ui/actives/caltaria/qq-jindutiao-di.png", 0, 0, 16, 16);

		// The line spans n steps of levelWidth, so its top reaches roughly the last LevelBox,
		// which sits n steps above the base; the bar is 18 px shorter and centered on the line.
		backLine.setHeight(levelData.length * levelWidth);
		progressBar = new ProgressBar(GameUtil.loadRegionByName("image/ui/actives/caltaria/qq-jindutiao.png"),
				ProgressBar.Orientation.Vertical);
		progressBar.setDuration(1);
		boardHolder.addActor(backLine);
		boardHolder.addActor(progressBar);
		progressBar.setHeight(backLine.getHeight() - 18 * 1);
		// Align 4 is bottom, so the line's bottom center sits at (60, 200); px is the line's
		// center X and py is the bar's bottom, where the base box is centered.
		backLine.setPosition(60, 200, 4);
		GameUtil.centerOnBounds(progressBar, backLine);
		treeLevels = new int[levelData.length];
		float px = backLine.getX(1);
		float py = progressBar.getY();
		levelBoxes = new LevelBox[levelData.length];
		treeBoxes = new TreeClaimBox[levelData.length];
		// 基座
		LevelBaseBox baseBox = new LevelBaseBox();
		boardHolder.addActor(baseBox);
		baseBox.setPosition(px, py, 1);
		for (int i = 0; i < levelData.length; i++) {
			LevelBox levelBox = new LevelBox();
			levelBox.updateState(true, levelData[i].getLevel(), false);
			// 每一级的Y坐标
			float boxBottomY = py + levelWidth * (1 + i);
			// Level i is centered (i + 1) steps above the base: i = 0 at py + 520 and i = 2 at py
			// + 1560.
			levelBox.setPosition(px, boxBottomY, 1);
			levelBoxes[i] = levelBox;
			treeLevels[i] = levelData[i].getLevel();
			TreeClaimBox treeBox = new TreeClaimBox(model, levelData[i]);
			boardHolder.addActor(treeBox);
			// Align 8 is left: the tree box's left edge is on the track's center X, and the box is
			// vertically centered on the level box's bottom edge.
			treeBox.setPosition(px, levelBox.getY(), 8);
			treeBox.highlightIcon(calcTreeIndex(i, levelData.length));
			treeBoxes[i] = treeBox;
			// The level box is added after its tree box so it draws on top of it.
			boardHolder.addActor(levelBox);
		}
		// 等级点数
		pointBox = new LevelPointBox();
		boardHolder.addActor(pointBox);
		// Align 16 is right, so the marker's right edge lines up with the bar's right edge.
		pointBox.setX(progressBar.getRight(), 16);
		// 鸟加在后面
		bird = new BirdSpinePanel();
		boardHolder.addActor(bird);
		// 加载树板
		Group topPage = GameUtil.newGroup();
		UiHelper.attachPage("ui_pages/actives/caltaria/page_box_top_trees.json", topPage, null, true);
		boardHolder.addActor(topPage);
		// The top tree page is centered on the board's top edge.
		topPage.setPosition(boardHolder.getWidth() / 2, boardHolder.getHeight(), 1);
		progressPanel.layout();
	}

	private void animateCloud(final Group group, final ImageActor cloud) {
		// Start X is random between 10 and the group width + 50; Y is in the band from half to
		// three quarters of the group height.
		cloud.setPosition(RandomUtil.randomFloat(10, 50 + group.getWidth()),
				RandomUtil.randomFloat(0, group.getHeight() / 4) + group.getHeight() / 2);
		cloud.addAction(new Action() {
			// 50–150 scaled by 0.3 gives 15–45 px per second, fixed for each cloud.
			float speed = RandomUtil.randomFloat(50, 150) * .3f;

			@Override
			public boolean act(float delta) {
				cloud.moveBy(speed * delta, 0);
				// Once past the right edge, the cloud wraps to just off the left edge (its width
				// plus 20–50 px) at a new height; returning false keeps it drifting.
				if (cloud.getX() > cloud.getParent().getWidth()) {
					cloud.setPosition(-cloud.getWidth() - RandomUtil.randomFloat(20, 50),
							RandomUtil.randomFloat(0, group.getHeight() / 4) + group.getHeight() / 2);
				}
				return false;
			}
		});
	}

	/**
	 * @param activationLv
	 *            显示可用的等级
	 */
	final void refreshTrees(int activationLv, boolean newly) {
		for (int i = 0; i < treeBoxes.length; i++) {
			treeBoxes[i].setClaimable(activationLv, newly);
		}
	}

	@Override
	protected void onOpen() {
		super.onOpen();
		// Expiry is handed to the model before any level is read, so the layout reflects the model
		// after onExpired.
		if (model.isStarted())
			if (model.getEndTime() < TimeUtil.currentTime())
				model.onExpired();
		if (!model.isInitialized())
			model.initialize();
		// The layout uses the shown level, not the current one; onOpened animates from here to the
		// current level.
		int curLevel = model.getShownLevel().get();
		float curLvY;
		// k scales the bar height to the Y of the shown level; the bird (bottom center, x 400) and
		// the point marker (centered) are placed on that Y.
		float k = GameUtil.interpolateIndex(curLevel, treeLevels);
		curLvY = progressBar.getY() + progressBar.getHeight() * k;
		refreshTrees(curLevel, false);
		bird.setPosition(400, curLvY, 4);
		bird.setVisibleCount(model.getShownBirdCount().get(), false);
		pointBox.setY(curLvY, 1);
		pointBox.setPoints(curLevel);
		// The point marker is hidden at the maximum level.
		pointBox.setVisible(model.getMaxLevel() != curLevel ? true : false);
		progressBar.setValue(k, true);

		for (int i = 0; i < model.getLevels().length; i++) {
			int levelNum = model.getLevels()[i].getLevel();
			// Levels at or below curLevel show unlocked and higher ones locked, all without the
			// unlock effect.
			if (curLevel >= levelNum)
				levelBoxes[i].updateState(false, levelNum, false);
			else
				levelBoxes[i].updateState(true, levelNum, false);
		}
		// Scrolls so the point marker sits in the middle of the panel, and calls
		// updateVisualScroll so the panel opens at that position.
		progressPanel.scrollTo(0, pointBox.getY() - progressPanel.getHeight() / 2, progressPanel.getWidth(), progressPanel.getHeight());
		progressPanel.updateVisualScroll();
	}

	@Override
	protected void onOpened() {
		super.onOpened();
		// A bird change already in the model pops in at once, before update.
		if (model.getShownBirdCount().get() != model.getBirdCount().get()) {
			// Storing the real count as the shown one makes the next open compare equal and skip
			// this animation.
			model.getShownBirdCount().set(model.getBirdCount().get()).flush();
			bird.setVisibleCount(model.getBirdCount().get(), true);
		}
		// The counts are compared again after model.update(); a difference found now is shown only
		// after the bar's duration, when the bird has arrived.
		model.update();
		if (model.getShownBirdCount().get() != model.getBirdCount().get()) {
			model.getShownBirdCount().set(model.getBirdCount().get()).flush();
			bird.addAction(Actions.delay(progressBar.getDuration(), new CallAction() {
				@Override
				public void invoke() {
					bird.setVisibleCount(model.getBirdCount().get(), true);
				}
			}));
		}

		int nlv = model.getCurrentLevel().get();
		final int lv = model.getShownLevel().get();
		// With the duration of 1 set in buildLayout, the bar, marker, bird and scroll move for 1
		// s; DelayedSwitch fires at 1.1 s and SwitchDone, which unlocks boxes and pops tree
		// buttons, at 1.4 s.
		if (lv != nlv) {
			model.getShownLevel().set(nlv).flush();
			float k = GameUtil.interpolateIndex(nlv, treeLevels);
			float u = progressBar.getY() + progressBar.getHeight() * k;
			progressBar.animateTo(k);
			pointBox.setPoints(nlv);
			pointBox.setVisible(model.getMaxLevel() != nlv ? true : false);
			// moveTo sets the bottom-left Y, so half the height is subtracted to keep the marker
			// centered on u.
			pointBox.addAction(Actions.moveTo(pointBox.getX(), u - pointBox.getHeight() / 2, progressBar.getDuration()));
			bird.setVisibleCount(model.getShownBirdCount().get(), true);
			bird.addAction(Actions.moveTo(bird.getX(), u, progressBar.getDuration()));
			// Re-centers the panel on the moving marker every frame and ends once the bar duration
			// has run out.
			progressPanel.addAction(new Action() {
				float rest = progressBar.getDuration();

				@Override
				public boolean act(float delta) {
					rest -= delta;
					progressPanel.scrollTo(0, pointBox.getY() - progressPanel.getHeight() / 2, progressPanel.getWidth(),
							progressPanel.getHeight());
					progressPanel.layout();
					return rest < 0;
				}
			});

			addAction(Actions.delay(progressBar.getDuration() +.1f, new DelayedSwitch(this, nlv)));
			// The bird is passed to the top screen's addTopActor while it moves; SwitchDone
			// removes it again.
			ScreenManager.getTopScreen().addTopActor(bird);
		} else {
			// With no level change, the tree buttons are refreshed without animation.
			refreshTrees(nlv, false);
		}
	}
}
