package app.ui3;

import app.geometry.l_2;

import game.util.GameUtil;

import exec.GameUtils;

import app.ui.widgets.HelpImageBox;

import app.scene3.MainStageScreen;

import app.scene.ScreenManager;

import app.ui.text.ShadowLabel;

import actions.CallAction;

import e6.a_2;

import d6.b_2;
import d6.e_2;
import d6.f_2;
import d6.g_2;

import app.ui.UiHelper;

/** 排行榜引导 */
public class GuideRankPage extends e_2 {

	/** 背景框 */
	HelpImageBox overlay;
	/** 提示文本 */
	ShadowLabel label;
	e_2 textBox;
	MainStageScreen rankScene;

	public GuideRankPage(MainStageScreen rankScene) {
		R2(false);
		f2(rankScene.t1(), rankScene.f1());
		this.rankScene = rankScene;

		u2(overlay = new HelpImageBox());
		UiHelper.attachPage("ui_pages/guide/pageGuideRank.json", this, null, false);
		textBox = (e_2) H2("txtBox");
		label = (ShadowLabel) textBox.H2("lbTxt");
		// The page's own children are disabled when it is built.
		GameUtil.disableChildren(this);
	}

	/**
	 * Adds this page as blocking first and removes it inside the delayed action. touchListener is
	 * attached only then, so a tap during the delay does not close the guide.
	 */
	private void dismiss() {
		ScreenManager.getTopScreen().addBlocking(this);
		O0(a_2.f(0.3f, new CallAction() {
			@Override
			public void invoke() {
				ScreenManager.getTopScreen().removeBlocking(GuideRankPage.this);
				GameUtils.addActorListener(GuideRankPage.this, touchListener);
			}
		}));
	}

	g_2 touchListener = new g_2() {
		@Override
		public boolean i(f_2 event, float x, float y, int pointer, int button) {
			// Removes the guide and switches the rank scene to tab 1. Returns false.
			GuideRankPage.this.L1();
			rankScene.selectTab1();
			return false;
		}
	};

	/** 显示引导 */
	public void showGuide() {
		MainStageMenu menu = rankScene.getStageController();

		b_2 button = menu.getRankButton();
		l_2 rankLoc = GameUtils.getCenterInStage(button);

		overlay.colorMaskOff = true;// 新手引导按钮闭色
		// The highlight is 20 larger than the rank button in each dimension.
		overlay.f2(button.t1() + 20, button.f1() + 20);
		overlay.a2(rankLoc.a, rankLoc.b, 1);
		overlay.V1(1);
		overlay.c2(5);
		overlay.O0(a_2.f(0.2F, a_2.D(1.0F, 1.0F, 0.3F, a5.e_2.z)));

		// showGuide() arms its own close listener through dismiss().
		dismiss();
	}
}
