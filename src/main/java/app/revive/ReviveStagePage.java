package app.revive;

import app.model.UploadTag;
import game.config.MessageStrings;
import game.util.ActorLayout;
import game.util.GameUtil;
import app.meltenix.MelteNixSave;
import app.core.AdManager;
import app.core.LevelManager;
import app.core.LevelProgress;
import app.store.StoreRegistry;
import app.travel.MelteNixActivity;
import app.travel.tier.TravelTierA;
import app.travel.tier.TravelTierB;
import exec.GameUtils;
import exec.WalletUtils;
import e1.TravelGiftPage;
import actions.CallAction;
import dorrelia.DorreLia;
import app.level.LevelInfo;
import app.level.LevelType;
import app.actor.OptionRow;
import app.lorvidor.LorviDorManager;
import app.prefs2.IntCounterPreference;
import app.skeleton.SkeletonActor;
import lorvidor.LorviDor;
import item2.ActivityIcon;
import item2.AdType;
import app.ui.text.ShadowLabel;
import app.debug.Log;
import app.events.EventManager;
import app.board.PagedScrollGroup;
import app.ui.widgets.HelpImageBox;
import app.ui.widgets.ReviveHintBox;
import app.ui2.BaseDialog;
import callback.Callback;
import callback.ValueCallback;
import ui.shop.LorviDorGiftPage;
import ui.shop.ShopMainPage;
import app.pelrator.HighlightPressHandler;
import game.manager.ResourceManager;
import game.manager.SoundManager;
import ui.layer.Layer;
import fenvatix.ShowHideCallback;

/**
 * 关卡失败复活页面, 提供复活/放弃等选项
 */
public class ReviveStagePage extends BaseDialog {

	d6.e_2 activeBox;
	SkeletonActor lifeAnim;
	public AdType prop1;
	public AdType prop2;
	ReviveHintBox reviveHintBox;
	PagedScrollGroup pagedGroup;
	OptionRow rewardPager;
	float pageTimer;

	d6.e_2 centerBox;
	f6.d_2 centerBoxBg;
	ShadowLabel reviveInfoLabel;
	d6.e_2 reviveButton;
	d6.e_2 reviveButton2;
	d6.e_2 freeReviveButton;
	d6.e_2 skipButton;
	ShadowLabel playOnLabel;
	d6.e_2 costBox;
	f6.d_2 coinIcon;
	ShadowLabel costLabel;
	ShadowLabel costLabel2;
	d6.e_2 loseItemBox;

	/** 是否已选择复活或放弃 */
	boolean revived;

	/** 是否放弃游戏 */
	boolean giveUp;

	/** 复活需要的金币数量 */
	int reviveCost;

	/** 是否观看广告复活 */
	boolean adRevived;

	d6.e_2 revivePicBox;
	d6.e_2 noPropBox;
	d6.e_2 prop1Box;
	d6.e_2 prop2Box;

	/** 复活页面显示次数统计 */
	IntCounterPreference reviveCounter = new IntCounterPreference("reviveTC", StoreRegistry.getModelStore());

	/** 复活提示流程状态: 0=初始, 1=动画中, 2=显示提示 */
	int reviveState = 0;

	/** 进入提示时 LorviDor 活动道具数量 */
	int bPassCount = 0;

	/** 当前背景样式 */
	private int iconStyle = 0;


	/** 跳过复活 -- 放弃本次机会 */
	final void skipRevive() {
		// Both flags are set before Z2 so the hide callback treats this as a revive with zero
		// cost: it skips game.revive() but still resumes the game and grants any prop1/prop2
		// already chosen.
		revived = true;
		giveUp = true;
		Z2(true);
	}

	/** 绑定复活按钮、广告按钮、返回按钮的监听器 */
	private void bindButtons() {
		// 金币/道具复活按钮
		HighlightPressHandler reviveHandler = new HighlightPressHandler() {
			// The same handler serves both paid buttons, so both charge the same reviveCost.
			public void onActivate(d6.b_2 button) {
				// With too few coins the shop opens and the page stays up with revived still
				// false; nothing is charged.
				if (WalletUtils.getCoins() < reviveCost) {
					ShopMainPage.create();
					return;
				}

				WalletUtils.spendCoins(reviveCost);
				// The tag suffix is the revive count read before the hide callback calls
				// game.revive(), e.g. "revive_0" for the first paid revive.
				UploadTag.reportUseCoin(reviveCost,
						"revive_" + LevelProgress.getCurrentLevel().game.getReviveCount(),
						LevelProgress.getCurrentLevel().info.id);

				// Flags must be set before Z2, since the hide callback reads them.
				revived = true;
				Z2(true);
			}
		};

		// 观看广告复活按钮
		HighlightPressHandler adRevivedHandler = new HighlightPressHandler() {
			public void onActivate(d6.b_2 button) {
				AdManager.showRewardAd("FreeRevive", new ValueCallback<Boolean>() {
					public void onResult(Boolean success) {
						// A failed or skipped ad changes nothing and leaves the page open.
						if (success) {
							AdManager.recordFreeReviveUsed();
							revived = true;
							adRevived = true;
							Z2(true);
						}
					}
				});
			}
		};

		GameUtils.addActorListener(reviveButton, reviveHandler);
		GameUtils.addActorListener(reviveButton2, reviveHandler);
		GameUtils.addActorListener(freeReviveButton, adRevivedHandler);

		// 放弃按钮
		GameUtils.addActorListener(skipButton, new HighlightPressHandler() {
			public void onActivate(d6.b_2 button) {
				skipRevive();
			}
		});

		// 关闭时触发复活/放弃逻辑
		T2(new ShowHideCallback(ShowHideCallback.ShowHideState.HideCalled) {
			public void onResult(Layer target) {
				// Any close without a revive or skip choice ends the game. An ad revive and giving
				// up both report a cost of 0; only a coin revive reports reviveCost.
				if (revived) {
					if (adRevived || giveUp) {
						UploadTag.reportRevive(LevelProgress.getCurrentLevel(), 0);
					} else {
						UploadTag.reportRevive(LevelProgress.getCurrentLevel(), reviveCost);
					}
					if (!giveUp) LevelProgress.getCurrentLevel().game.revive();
					LevelProgress.getCurrentLevel().game.resume();
					// 给予复活道具
					if (prop1 != null) LevelProgress.getCurrentLevel().game.props.add(prop1);
					if (prop2 != null) LevelProgress.getCurrentLevel().game.props.add(prop2);
				} else {
					LevelProgress.getCurrentLevel().game.endGame();
				}
			}
		});

		// 有广告且有免费复活次数 → 显示免费复活按钮和第二个付费按钮, 隐藏第一个付费按钮
		if (AdManager.isRewardLoaded() && AdManager.canFreeRevive()) {
			reviveButton.j2(false);
			reviveButton2.j2(true);
			freeReviveButton.j2(true);
		} else {
			reviveButton.j2(true);
			reviveButton2.j2(false);
			freeReviveButton.j2(false);
		}
	}

	/** 首次显示时在放弃按钮上播放提示动画 */
	private void playReviveEffect() {
		d6.e_2 tempGroup = GameUtil.newGroup();
		tempGroup.f2(t1(), f1());
		HelpImageBox helpBox = new HelpImageBox();
		tempGroup.u2(helpBox);
		a5.l_2 skipPos = GameUtils.getCenterInStage(skipButton);
		helpBox.colorMaskOff = true;
		helpBox.f2(skipButton.t1()+20, skipButton.f1()+20);
		helpBox.a2(skipPos.a, skipPos.b, 1);
		helpBox.V1(1);
		helpBox.c2(5f);
		helpBox.O0(e6.a_2.f(0.2f,
				e6.a_2.D(1f, 1f, 0.3f, a5.e_2.z)));

		u2(tempGroup);
		g3();

		// The overlay only starts taking taps when ReviveShow runs 0.3 seconds later.
		O0(e6.a_2.f(0.3f,
				new ReviveShow(this, tempGroup)));
	}

	private void clearProgress() {
		reviveHintBox.refreshHints();
	}

	/** 切换背景皮肤, 计算复活费用, 配置礼包分页 */
	private void updateLayout() {
		AdManager.setBannerBackground(0);
		LevelInfo info = LevelProgress.getCurrentLevel().info;
		// Textures are swapped only when the style differs from the last one applied, so a first
		// style of 0 keeps the layout's own textures. Styles other than 0 to 2 are recorded
		// without a swap.
		if (info.getStyle() != iconStyle) {
			iconStyle = info.getStyle();
			if (iconStyle == 0) {
				GameUtils.setImageTexture(dialogBg, "image/ui/icons/ty-ui-diban.png");
				GameUtils.setImageTexture(titleBg, "image/ui/icons/ty-ui-biaotidi.png");
				GameUtils.setImageTexture(centerBoxBg, "image/ui/icons/ty-ui-diban-liang.png");
				AdManager.setBannerBackground(0);
			} else if (iconStyle == 1) {
				GameUtils.setImageTexture(dialogBg, "image/ui/icons/knms/ty-knui-diban.png");
				GameUtils.setImageTexture(titleBg, "image/ui/icons/knms/ty-knui-biaotidi.png");
				GameUtils.setImageTexture(centerBoxBg, "image/ui/icons/knms/ty-knui-diban-liang.png");
				AdManager.setBannerBackground(1);
			} else if (iconStyle == 2){
				GameUtils.setImageTexture(dialogBg, "image/ui/icons/cjkn/ty-cjknui-diban.png");
				GameUtils.setImageTexture(titleBg, "image/ui/icons/cjkn/ty-cjknui-biaotidi.png");
				GameUtils.setImageTexture(centerBoxBg, "image/ui/icons/cjkn/ty-cjknui-diban-liang.png");
				AdManager.setBannerBackground(2);
			}
		}

		// Main levels with id below 6, or a player with no previous revive page below level value
		// 50, get the skip-only layout. Both checks read the counter before it is increased below.
		boolean beginnerLevel = info.getType() == LevelType.MainLevel && info.id < 6;
		boolean firstPlay = reviveCounter.getInt() < 1 && LevelManager.getCurrentLevelValue() < 50;
		if (beginnerLevel || firstPlay) {
			reviveButton.L1();
			reviveButton2.L1();
			freeReviveButton.L1();
			skipButton.j2(true);
			// The skip-button effect plays only on the very first showing, because the counter is
			// increased right after.
			if (reviveCounter.getInt() < 1) {
				g3();
				O0(e6.a_2.f(0.3f,
						new CallAction() {
							@Override public void invoke() {
								i3();
								playReviveEffect();
							}
						}
				));
			}

			// The counter is increased on every showing in both branches.
			reviveCounter.add(1).flush();

			activeBox = noPropBox;
			prop1Box.L1();
			prop2Box.L1();

			d6.b_2 image = (f6.d_2) activeBox.H2("revivePic");
			image.j2(false);
			activeBox.u2(lifeAnim);
			GameUtil.centerOnBounds(lifeAnim, image);
			lifeAnim.w2().h().l(image.n1());
			lifeAnim.H1(0, -150);
			
			// This branch leaves reviveCost, the props and the gift pages untouched.
			return;
		}

		skipButton.L1();
		reviveCounter.add(1).flush();

		// 复活费用: 900 起步, 每次+1000, 上限4900
		reviveCost = Math.min(LevelProgress.getCurrentLevel().game.getReviveCount() * 1000 + 900, 4900);
		costLabel.K2(reviveCost);
		if (costLabel2 != null) {
			costLabel2.K2(reviveCost);
		}

		// Cost selects the reward box and props: 900 has none, 1900 gives GSProp1 alone, 2900
		// gives GSProp1 and GSProp2, 3900 gives GSProp3 and GSProp2, 4900 gives GSProp3 twice.
		if (reviveCost > 900) {
			noPropBox.L1();
			if (reviveCost == 1900) {
				activeBox = prop1Box;
				prop2Box.L1();
				prop1 = AdType.GSProp1;
			} else {
				activeBox = prop2Box;
				prop1Box.L1();
				if (reviveCost == 2900) {
					prop1 = AdType.GSProp1;
					prop2 = AdType.GSProp2;
				} else if (reviveCost == 3900){
					prop1 = AdType.GSProp3;
					prop2 = AdType.GSProp2;
				} else {
					prop1 = AdType.GSProp3;
					prop2 = AdType.GSProp3;
				}
			}

			f6.d_2 icon = (f6.d_2) activeBox.H2("prop1Icon");
			icon.w2(GameUtil.loadTextureRegion(prop1.iconPath));
			if (prop2 != null) {
				icon = (f6.d_2) activeBox.H2("prop2Icon");
				icon.w2(GameUtil.loadTextureRegion(prop2.iconPath));
			}
		} else {
			// At 900 the prop fields are not reset, so they keep whatever they held before.
			activeBox = noPropBox;
			prop1Box.L1();
			prop2Box.L1();
		}

		d6.b_2 image = (f6.d_2) activeBox.H2("revivePic");
		image.j2(false);
		activeBox.u2(lifeAnim);
		GameUtil.centerOnBounds(lifeAnim, image);
		lifeAnim.w2().h().l(image.n1());
		lifeAnim.H1(0, -150);


		// Room for the two possible gift pages below.
		d7.c_2 tabs = new d7.c_2<>(2);

		// 1_ 通行证tab页
		{
			LorviDor pass = LorviDorManager.getInstance().getPass();
			// The pass page is offered only for an active pass that is not VIP.
			if (pass != null && pass.isActive() && !pass.isVip()) {
				LorviDorGiftPage pageBPass = new LorviDorGiftPage(pass);
				tabs.a(pageBPass);
				pageBPass.onClaim = new Callback() {
					@Override
					public void call() {
						// Claiming takes this page out of the pager and lays it out again.
						// rewardPager is null when only one page was built.
						pageBPass.L1();
						pagedGroup.getPages().n(pageBPass, true);
						pagedGroup.layoutPages();

						d6.b_2 actor = rewardPager;
						if (actor != null) {
							actor.L1();
						}
					}
				};
				pageBPass.Q0(new d6.d_2() {
					@Override
					public boolean a(d6.c_2 event) {
						// A TravelTierA event is handled the same as a claim.
						if (event instanceof TravelTierA) {
							pageBPass.onClaim.call();
							Log.debug(":EventSendHelper", " get event CEventBPassBuy");
						}
						return false;
					}
				});
			}
		}

		// 2_ 旅行套餐
		{
			MelteNixActivity activity = MelteNixSave.getInstance().getActivity();
			// Offered only for an active, unbought activity that has a gift.
			if (activity != null && activity.isActive() && !activity.isBought() && activity.getGift() != null) {
				TravelGiftPage page = new TravelGiftPage(activity);
				tabs.a(page);
				page.onClaim = new Callback() {
					@Override
					public void call() {
						page.L1();
						pagedGroup.getPages().n(page, true);
						pagedGroup.layoutPages();

						d6.b_2 actor = rewardPager;
						if (actor != null) {
							actor.L1();
						}
					}
				};
				page.Q0(new d6.d_2() {
					@Override
					public boolean a(d6.c_2 event) {
						// A TravelTierB event is handled the same as a claim.
						if (event instanceof TravelTierB) {
							page.onClaim.call();
							Log.debug(":EventSendHelper", " get event travleGiftBuy");
						}
						return false;
					}
				});
			}
		}

		// The pager is built only when at least one gift page qualified.
		if (tabs.b > 0) {
			pagedGroup = new PagedScrollGroup();
			pagedGroup.setDeadZone(20);
			pagedGroup.f2(t1(), 380);
			pagedGroup.setPageWidth(pagedGroup.t1());
			pagedGroup.getPages().b(tabs);
			// The gap is a quarter of the page width, e.g. 180 for a width of 720.
			pagedGroup.setPageGap(pagedGroup.t1() * 0.25f);
			dialogBox.u2(pagedGroup);
			pagedGroup.a2(dialogBox.t1() / 2, dialogBg.v1() -25, 2);

			// The page indicator and the auto-advance exist only with two or more pages.
			if (tabs.b > 1) {
				rewardPager = new OptionRow(
						GameUtil.loadRegionByName("image/ui/icons/ty-fenye2.png"),
						GameUtil.loadRegionByName("image/ui/icons/ty-fenye1.png"),
						50,
						true);
				rewardPager.setOptionCount(tabs.b);
				rewardPager.selectionSignal = new ValueCallback<Integer>() {
					@Override
					public void onResult(Integer param) {
						pagedGroup.setCurrentPage(param, false);
					}
				};
				dialogBox.u2(rewardPager);
				rewardPager.a2(dialogBox.t1() / 2, pagedGroup.v1() -10, 2);
				rewardPager.setSelectionListener(pagedGroup);
				pagedGroup.setPageListener(new ValueCallback<Integer>() {
					@Override
					public void onResult(Integer param) {
						rewardPager.setSelected(param);
						// Any page change restarts the 3 second auto-advance wait.
						pageTimer = 0;
					}
				});

				// 每3秒自动翻页
				pagedGroup.O0(new d6.a_2() {
					@Override
					public boolean a(float delta) {
						pageTimer += delta;
						// After more than 3 seconds it advances one page, wrapping from the last
						// page to the first.
						if (pageTimer > 3f) {
							pageTimer = 0;
							int pageIndex = pagedGroup.getCurrentPage() + 1;
							// This uses the live page count, so wrapping still works after a claim
							// removes a page.
							if (pageIndex >= pagedGroup.getPages().b) {
								pageIndex = 0;
							}
							pagedGroup.setCurrentPage(pageIndex, false);
						}
						return false;
					}
				});
			}

			pagedGroup.layoutPages();
			pagedGroup.setFriction(0.91f);
			pagedGroup.setScrollSpeed(0.6f);
			pagedGroup.setCurrentPage(0, true);
		}
	}

	protected void D3() {
		// Every name looked up here must exist in the layout file named by F3.
		dialogBox = (d6.e_2)H2("dialog_box");
		dialogBg = (f6.d_2)dialogBox.H2("dialogbg");
		titleBox = (d6.e_2)dialogBox.H2("biaotidi_box");
		titleBg = (f6.d_2)titleBox.H2("titleBg");
		titleLabel = (ShadowLabel)titleBox.H2("lbTitle");
		closeButton = (f6.d_2)dialogBox.H2("close-anniu");

		centerBox = (d6.e_2)dialogBox.H2("centerBox");
		centerBoxBg = (f6.d_2)centerBox.H2("centerBoxBg");

		revivePicBox = (d6.e_2)centerBox.H2("revivePicBox");
		noPropBox = (d6.e_2)revivePicBox.H2("revive0Box");
		prop1Box = (d6.e_2)revivePicBox.H2("revive1Box");
		prop2Box = (d6.e_2)revivePicBox.H2("revive2Box");

		reviveInfoLabel = (ShadowLabel)centerBox.H2("lbReviveInfo");
		loseItemBox = (d6.e_2) centerBox.H2("loseItemBox");
		reviveButton = (d6.e_2)dialogBox.H2("BtnRevive");
		playOnLabel = (ShadowLabel)reviveButton.H2("lbPlayOn");
		costBox = (d6.e_2)reviveButton.H2("costBox");
		coinIcon = (f6.d_2)costBox.H2("iconCoin");
		costLabel = (ShadowLabel)costBox.H2("lbCost");
		reviveButton2 = (d6.e_2)dialogBox.H2("BtnRevive2");
		// Looked up through BtnRevive2's own costBox, separate from costLabel.
		costLabel2 = (ShadowLabel)((d6.e_2)reviveButton2.H2("costBox")).H2("lbCost");
		freeReviveButton = (d6.e_2)dialogBox.H2("BtnRevive3free");
		skipButton = (d6.e_2)H2("BtnReviveUFree");

		// Loaded once and looped. updateLayout moves it into whichever reward box is active.
		lifeAnim = ResourceManager.getSoundLoader().find("image/ui/ingame/revive/Get_life.json");
		lifeAnim.playAnimation(0, true);
		lifeAnim.H1(0, -150);

		GameUtil.disableActor(revivePicBox);

		bindButtons();
		F = true;
		N = false;

		popupEffect.U2();
		popupEffect.j2(true);
	}

	public String F3() {return "ui_pages/game_stage/win_lose_pause/pageReviveStage.json";}

	protected void H3() {
		// 页面弹出音效
		SoundManager.playEffect("sound/fuhuo-jiemiantanchu.mp3");
	}

	/** 显示BattlePass奖励提示 */
	protected void N3() {
		// At the max level the hint shows award 0; below it, the award comes from the current
		// level's config.
		int currentLevel = LorviDorManager.getInstance().getPass().getLevel();
		if (currentLevel >= LorviDorManager.getInstance().getPass().getMaxLevel()) {
			reviveHintBox.showResult(0, currentLevel);
		} else {
			int awardId = LorviDorManager.getInstance().getPass().getLevelConfig(currentLevel).awardId;
			reviveHintBox.showResult(awardId, currentLevel);
		}
	}

	/** 显示复活提示气泡列表 */
	protected void P3() {
		// Built only on the move to state 2 in n3, so N3 and clearProgress run only after this.
		reviveHintBox = new ReviveHintBox();
		loseItemBox.u2(reviveHintBox);
		GameUtil.centerOnActor(reviveHintBox, loseItemBox);

		// 0_ 生命
		d6.e_2 hintBox = reviveHintBox.getHints();
		if (LevelProgress.getWinCount() > 0) {
			hintBox.u2(QuitLoseHintPage.createLifeBox(120, 120));
		}

		// 1_ LAVA调查
		if (DorreLia.getInstance().isOpen()) {
			hintBox.u2(QuitLoseHintPage.createIconBox(
					"image/ui/actives/hsry/lava-rukouicon.png",
					DorreLia.getInstance().getData().getProgress().getCount() + "/7",
					120, 115
			));
		}

		// 2_ 小鸟升级
		if (hintBox.J2().b < 2
				&& ActivityIcon.ActCaltaRia.isAvailable()) {
			hintBox.u2(QuitLoseHintPage.createPropBox(120, 120, ActivityIcon.ActCaltaRia, 1));
		}

		// 3_ 本关所有道具
		if (hintBox.J2().b < 2) {
			// Only one of these is added, red ball taking precedence over fly.
			int addRedBall = LevelProgress.getLevelSession().getCount(ActivityIcon.ActRedBall);
			int addFly = LevelProgress.getLevelSession().getCount(ActivityIcon.ActFly);
			if (addRedBall > 0 && ActivityIcon.ActRedBall.isAvailable()) {
				hintBox.u2(QuitLoseHintPage.createPropBox(120, 120, ActivityIcon.ActRedBall, addRedBall));
			} else if (addFly > 0 && ActivityIcon.ActFly.isAvailable()) {
				hintBox.u2(QuitLoseHintPage.createPropBox(120, 120, ActivityIcon.ActFly, addFly));
			}
		}

		// 4_ 生命限制
		if (hintBox.J2().b < 2
				&& QuitLoseHintPage.isLifeLimited()) {
			f6.d_2 image = GameUtil.newImage("image/ui/icons/ty-life-sui.png");
			GameUtil.fitHeight(image, 120);
			hintBox.u2(image);

			// The warning text is set only when this image is the sole hint. A missing label is
			// skipped.
			if (hintBox.J2().b == 1) {
				ShadowLabel shadowLabel = (ShadowLabel)hintBox.k1().H2("lbTxt");
				if (shadowLabel != null) {
					shadowLabel.J2(MessageStrings.loseLifeWarning);
				}
			}
		}

		ActorLayout.arrangeChildrenColumn(hintBox);
	}

	protected void d3() {
		actions.c(this);
	}

	protected void e3() {
		// Cost, props and pages are set up before the base handling runs.
		updateLayout();
		super.e3();
	}

	public void n3() {
		// Once a revive or skip is chosen, every call goes straight to the base handling.
		if (!revived) {
			// 初始化提示检测
			if (reviveState == 0 && QuitLoseHintPage.needsHint()) {
				reviveState = 1;
				// Captured when the hint starts, and checked later by canClaimLevel.
				bPassCount = LevelProgress.getLevelSession().getCount(ActivityIcon.ActBPass);
				Log.debug(":GameData", "ReviveHint addBPass[" + bPassCount + "]");
				activeBox.O0(
						e6.a_2.G(
								e6.a_2.s(
										e6.a_2.m(-loseItemBox.t1(), 0f, 0.2f),
										e6.a_2.i(0.2f)
								),
								e6.a_2.u()));
				reviveInfoLabel.O0(
						e6.a_2.G(
								e6.a_2.s(
										e6.a_2.m(-loseItemBox.t1(), 0f, 0.2f),
										e6.a_2.i(0.2f)
								),
								new CallAction() {
											@Override
											public void invoke() {
												reviveState = 2;
												P3();
												reviveInfoLabel.H1(loseItemBox.t1() * 2, 0f);

												for (d6.b_2 label : loseItemBox.J2()) {
													label.O().a = 0f;
													label.H1(loseItemBox.t1(), 0f);
													label.O0(e6.a_2.s(
															e6.a_2.m(-loseItemBox.t1(), 0f, 0.2f),
															e6.a_2.g(0.2f)
													));
												}
												reviveInfoLabel.O0(e6.a_2.s(
														e6.a_2.m(-loseItemBox.t1(), 0f, 0.2f),
														e6.a_2.g(0.2f)
												));
											}
										}));
				// This call is used up by starting the hint.
				return;
			} else if (reviveState == 1) {
				// Calls are swallowed while the slide animation runs.
				return;
			} else if (reviveState == 2) {
				// Each extra step in state 2 uses up one call and moves to state 3. After that,
				// calls reach the base handling.
				if (LorviDorManager.canClaimLevel(bPassCount)) {
					N3();
					reviveState++;
					return;
				} else if (LevelProgress.getCurrentLevel().info.getType() == LevelType.EventJaltaDor &&
						EventManager.getPanel().isActive()){
					clearProgress();
					reviveState++;
					return;
				}
			}
		}
		super.n3();
	}

}
