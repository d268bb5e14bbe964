/*
 * Guide overlay that highlights the rank button on the main stage screen. showGuide sizes a
 * HelpImageBox around that button and shrinks it in from five times its size, then briefly blocks
 * the top screen. After 0.3 s a touch listener is attached, and the first touch removes the guide
 * and calls selectTab1 on the screen.
 */
package app.ui3;

import com.badlogic.gdx.math.Vector2;

import game.util.GameUtil;

import exec.GameUtils;

import app.ui.widgets.HelpImageBox;

import app.scene3.MainStageScreen;

import app.scene.ScreenManager;

import app.ui.text.ShadowLabel;

import actions.CallAction;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import app.ui.UiHelper;
import com.badlogic.gdx.math.Interpolation;

/** 排行榜引导 */
public class GuideRankPage extends Group {

	/** 背景框 */
	HelpImageBox overlay;
	/** 提示文本 */
	ShadowLabel label;
	Group textBox;
	MainStageScreen rankScene;

	public GuideRankPage(MainStageScreen rankScene) {
		setTransform(false);
		setSize(rankScene.getWidth(), rankScene.getHeight());
		this.rankScene = rankScene;

		addActor(overlay = new HelpImageBox());
		UiHelper.attachPage("ui_pages/guide/pageGuideRank.json", this, null, false);
		textBox = (Group) findActor("txtBox");
		label = (ShadowLabel) textBox.findActor("lbTxt");
		GameUtil.disableChildren(this);
	}

	/**
	 * The touch listener is attached only after the 0.3 s delay, so a touch made while the guide
	 * is opening cannot remove it.
	 */
	private void dismiss() {
		ScreenManager.getTopScreen().addBlocking(this);
		addAction(Actions.delay(0.3f, new CallAction() {
			@Override
			public void invoke() {
				ScreenManager.getTopScreen().removeBlocking(GuideRankPage.this);
				GameUtils.addActorListener(GuideRankPage.this, touchListener);
			}
		}));
	}

	InputListener touchListener = new InputListener() {
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			GuideRankPage.this.remove();
			rankScene.selectTab1();
			// Returning false leaves the touch unclaimed, so no later touchUp or drag events reach
			// this listener.
			return false;
		}
	};

	/** 显示引导 */
	public void showGuide() {
		MainStageMenu menu = rankScene.getStageController();

		Actor button = menu.getRankButton();
		Vector2 rankLoc = GameUtils.getCenterInStage(button);

		overlay.colorMaskOff = true;// 新手引导按钮闭色
		// The highlight is 20 px wider and taller than the button and is centred on the button's
		// stage position.
		overlay.setSize(button.getWidth() + 20, button.getHeight() + 20);
		overlay.setPosition(rankLoc.x, rankLoc.y, 1);
		overlay.setOrigin(1);
		// After a 0.2 s delay the highlight shrinks from scale 5 to 1 over 0.3 s, closing in on
		// the button.
		overlay.setScale(5);
		overlay.addAction(Actions.delay(0.2F, Actions.scaleTo(1.0F, 1.0F, 0.3F, Interpolation.sineOut)));

		dismiss();
	}
}
