/*
 * Side-bar layer of menu buttons: daily reward, brave challenge, no-ads and more games, plus one
 * view per activity controller, each held in a PageBinder parented to this layer. refreshEffects
 * decides which of them show, then updateScroll stacks the visible Dismissible children into
 * columns on the left or right edge. playHitEffect flies reward icons from beside an activity box
 * into it and shows a count label.
 */
package app.ui3;

import game.util.RandomUtil;
import game.util.GameUtil;

import exec.ActionFactory;
import exec.LabelFactory;
import exec.GameUtils;
import com.badlogic.gdx.utils.Array;

import app.active.ActiveController;
import app.active.ActiveData;
import app.active.DialogHost;

import activity2.ActivityManager;

import app.debug.Log;

import app.ui.widgets.Dismissible;

import app.ui.text.ShadowLabel;

import ui.pages.PageBinder;

import app.brave.BraveMenuButton;
import app.brave.BraveChallengeManager;

import app.champion.ChampionPage;

import app.moregame.MoreGameLinks;
import app.moregame.MoreGameMenu;

import dailyreward.DailyRewardData;
import dailyreward.MenuBtnDailyPage;

import noads.NoAdsPage;

import jalribex.AbstractActiveBox;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import actions.CallAction;
import com.badlogic.gdx.math.Interpolation;

public class EffectLayer extends Group {

	public PageBinder<MenuBtnDailyPage> effectPoolA = new PageBinder<MenuBtnDailyPage>(this, null, null) {
		@Override
		public MenuBtnDailyPage createPage(Object... args) {
			return new MenuBtnDailyPage();
		}
	};
	public PageBinder<BraveMenuButton> effectPoolB = new PageBinder<BraveMenuButton>(this, null, null) {
		@Override
		public BraveMenuButton createPage(Object... args) {
			return new BraveMenuButton();
		}
	};
	public PageBinder<NoAdsPage> effectPoolC = new PageBinder<NoAdsPage>(this, null, null) {
		@Override
		public NoAdsPage createPage(Object... args) {
			return new NoAdsPage();
		}
	};
	/** 更多游戏 */
	public PageBinder<MoreGameMenu> effectPoolD = new PageBinder<MoreGameMenu>(this, null, null) {
		@Override
		public MoreGameMenu createPage(Object... args) {
			return new MoreGameMenu();
		}
	};

	/**
	 * Views built by ActiveController.createView in activity order; findFactory searches them and
	 * refreshEffects reopens each one.
	 */
	public Array<PageBinder<?>> effects = new Array<PageBinder<?>>();

	float scrollSpeed;
	float columnGap;
	float rowGap;

	public EffectLayer(float columnGap, float rowGap, float scrollSpeed) {
		this.columnGap = columnGap;
		this.rowGap = rowGap;
		this.scrollSpeed = scrollSpeed;
		// Only hosts that are ActiveController add a view, and a null view is skipped, so effects
		// can be shorter than the activity list.
		DialogHost[] activities = ActivityManager.getActivities();
		for (DialogHost dialogHost : activities) {
			if (dialogHost instanceof ActiveController) {
				PageBinder<?> view = ((ActiveController) dialogHost).createView(this);
				if (view != null) {
					this.effects.add(view);
				}
			}
		}
	}

	/**
	 * A binder matches when its page class is identical to the given data class; binders with no
	 * page class never match. Returns that binder's page cast to AbstractActiveBox, or null when
	 * nothing matches.
	 */
	public AbstractActiveBox<?> findFactory(final Class<? extends ActiveData> dataClass) {
		for (PageBinder<?> sub : effects) {
			if ((sub.getPageClass() != null) && (sub.getPageClass() == dataClass)) {
				return (AbstractActiveBox<?>) sub.getPage();
			}
		}
		return null;
	}

	/** Same as findFactory: the side-bar box of an activity's data class. */
	public AbstractActiveBox<?> findBox(final Class<? extends ActiveData> dataClass) {
		return findFactory(dataClass);
	}

	/** Same as findFactory. */
	public AbstractActiveBox<?> findActor(final Class<? extends ActiveData> dataClass) {
		return findFactory(dataClass);
	}

	/** Same as playHitEffect: reward icons fly into the activity's box. */
	public void addRewardItem(String icon, int count, AbstractActiveBox<?> box) {
		playHitEffect(icon, count, box);
	}

	public BraveMenuButton getSpriteEffect() {
		return this.effectPoolB.getPage();
	}

	public MenuBtnDailyPage getMoneyEffect() {
		return this.effectPoolA.getPage();
	}

	/** Same as refreshEffects (called after an event's state changed). */
	public void refresh() {
		refreshEffects();
	}

	/** Same as refreshEffects (called after the no-ads purchase). */
	public void refreshData() {
		refreshEffects();
	}

	public void refreshEffects() {
		effectPoolA.setShown(DailyRewardData.isDailyRewardOpen());
		effectPoolB.setShown(BraveChallengeManager.getInstance().isTaskAvailable());
		effectPoolC.setShown(NoAdsPage.shouldShowNoAds());

		// Read once and passed to every activity view's open call.
		boolean pendingReward = ChampionPage.hasPendingReward();
		for (PageBinder<?> sub : effects) {
			sub.open(sub.getPageData(), pendingReward);
		}

		effectPoolD.setShown(MoreGameLinks.getInstance().hasLinks());
		// The more-games button is built hidden; it shows while there are links.
		if (effectPoolD.getPage() != null) effectPoolD.getPage().setVisible(true);
		// Positions are recomputed after the visibility changes, so hidden buttons leave no gap.
		updateScroll();
	}

	float leftOffset;
	float rightOffset;
	float limitHeight;

	/** 计算限高 */
	public void setLimitHeight(float heightBottom) {
		// Example: a bottom of 600 gives a limit of 450, so a column wraps once its next top
		// position reaches -450.
		this.limitHeight = heightBottom - 150;
		Log.debug(":BaseLayer", "按钮区域限制高度[" + limitHeight + "]");
	}

	/** 单位数量、底部位置 */
	public void playHitEffect(String icon, int count, AbstractActiveBox<?> factory) {
		// 出现的位置左右 + 随机
		float x;
		// Icons start 100 px beyond the box's outer side, which is its right when the box lies in
		// the left half and its left otherwise, at the box's vertical centre.
		float y = factory.getY(1);
		if (factory.getX() < getWidth() / 2) {
			x = factory.getRight() + 100;
		} else {
			x = factory.getX() - 100;
		}
		float e2x = factory.getX(1);
		float e2y = factory.getY(1);// 相同
		// At most five icons fly whatever the count, while the label still shows the full count.
		int count2 = Math.min(5, count);
		Image effectImage;
		for (int i = 0; i < count2; i++) {// 最多五个
			effectImage = GameUtil.newImage(icon);
			GameUtil.fitHeight(effectImage, 100);
			effectImage.setOrigin(1);
			addActor(effectImage);
			effectImage.setPosition(x + RandomUtil.randomFloat(-30, 30), y + RandomUtil.randomFloat(-30, 30), 1);
			effectImage.getColor().a = 0;
			final Image target = effectImage;
			// Each icon waits 0.1 s longer than the one before, fades in with a squash, curves to
			// the box centre, spawns the collect effect and removes itself. Each icon's sequence
			// lasts 0.7 s after its delay.
			effectImage.addAction(Actions.sequence(Actions.delay(i * 0.1f),
					Actions.parallel(Actions.fadeIn(0.2f), Actions.scaleTo(0.9f, 1.1f, 0.2f)), Actions.scaleTo(1.1f, 0.9f, 0.2f),
					ActionFactory.curveMoveTo(0, 150, e2x, e2y, 0.3f, 1, Interpolation.sineIn), new CallAction() {
						@Override
						public void invoke() {
							GameUtils.createCollectEffect(target);
						}
					}, Actions.removeActor()));
		}

		final ShadowLabel label = LabelFactory.createCountLabel(count);
		label.setRelativeSize(40);
		addActor(label);
		label.setPosition(x, y, 2);
		label.getColor().a = 0;
		// The label is on screen for 0.6 s in total and then removes itself.
		label.addAction(Actions.sequence(Actions.fadeIn(0.1f), Actions.delay(0.4f), Actions.fadeOut(0.1f), Actions.removeActor()));
		factory.updateVisible();

	}

	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		// A new size moves both the top that the columns start from and the right edge, so the
		// buttons are laid out again.
		updateScroll();
	}

	/**
	 * Builds two stacks: children whose canDismiss is true go down the left edge and the others go
	 * down the right. Each stack starts at the layer's top and steps down by scrollSpeed. When a
	 * stack's next top reaches -limitHeight, it restarts at the top in a new column.
	 */
	public void updateScroll() {
		leftOffset = getHeight();
		rightOffset = getHeight();

		float currentXL = columnGap;
		float currentYL = rowGap;

		for (Actor child : getChildren()) {
			if ((child instanceof Dismissible)) {
				if (child.isVisible()) {
					// 按钮安排
					if ((((Dismissible) child).canDismiss())) {
						// 左侧
						child.setPosition(currentXL, leftOffset, 10);

						leftOffset -= scrollSpeed;
						if (leftOffset <= -limitHeight) {
							// 这个宽度可能不合理
							leftOffset = getHeight();
							// The next left column starts columnGap past the right edge of the
							// child that filled this one.
							currentXL = child.getRight() + columnGap;
						}

					} else {
						// Align 18 is top plus right, with currentYL measured inward from the
						// layer's right edge.
						child.setPosition(getWidth() - currentYL, rightOffset, 18);
						rightOffset -= scrollSpeed;
						if (rightOffset <= -limitHeight) {
							// 这个宽度可能不合理
							rightOffset = getHeight();
							// Example: a rowGap of 20 and a child 100 wide give a next right inset
							// of 140.
							currentYL = child.getWidth() + currentYL * 2;
						}
					}
				}
			}
		}
	}

}
