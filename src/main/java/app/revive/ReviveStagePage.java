/*
 * Revive dialog shown after a level is lost. buildContent looks up the layout widgets and binds
 * the handlers. onShow runs updateLayout, which picks a skin from the level style, works out the
 * coin cost and bonus props (or strips the paid buttons for beginners), and builds an optional
 * paged gift carousel. The button handlers set the flags revived, giveUp and adRevived, and the
 * HideCalled callback passed to T2 reads them to revive, resume or end the game and grant
 * prop1/prop2. While not revived, hide() steps reviveState through a slide-out, a hint list and a
 * pass or event notice before falling through to super.hide().
 */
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
import fenvatix.ShowHideCallback;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

/**
 * 关卡失败复活页面, 提供复活/放弃等选项
 */
public class ReviveStagePage extends BaseDialog {

	Group activeBox;
	SkeletonActor lifeAnim;
	public AdType prop1;
	public AdType prop2;
	ReviveHintBox reviveHintBox;
	PagedScrollGroup pagedGroup;
	OptionRow rewardPager;
	float pageTimer;

	Group centerBox;
	Image centerBoxBg;
	ShadowLabel reviveInfoLabel;
	Group reviveButton;
	Group reviveButton2;
	Group freeReviveButton;
	Group skipButton;
	ShadowLabel playOnLabel;
	Group costBox;
	Image coinIcon;
	ShadowLabel costLabel;
	ShadowLabel costLabel2;
	Group loseItemBox;

	/** 是否已选择复活或放弃 */
	boolean revived;

	/** 是否放弃游戏 */
	boolean giveUp;

	/** 复活需要的金币数量 */
	int reviveCost;

	/** 是否观看广告复活 */
	boolean adRevived;

	Group revivePicBox;
	Group noPropBox;
	Group prop1Box;
	Group prop2Box;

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
		// Both flags are set: revived keeps hide() from stepping through the hint states, and
		// giveUp makes the hide callback report cost 0 and skip game.revive() while still resuming
		// the game.
		revived = true;
		giveUp = true;
		Z2(true);
	}

	/** 绑定复活按钮、广告按钮、返回按钮的监听器 */
	private void bindButtons() {
		// 金币/道具复活按钮
		HighlightPressHandler reviveHandler = new HighlightPressHandler() {
			public void onActivate(Actor button) {
				// With too few coins the shop opens and the page stays as it is: no coins are
				// taken and revived stays false.
				if (WalletUtils.getCoins() < reviveCost) {
					ShopMainPage.create();
					return;
				}

				// Coins are spent before revived is set. The report tag uses the revive count at
				// this moment, e.g. "revive_0" for the first revive.
				WalletUtils.spendCoins(reviveCost);
				UploadTag.reportUseCoin(reviveCost,
						"revive_" + LevelProgress.getCurrentLevel().game.getReviveCount(),
						LevelProgress.getCurrentLevel().info.id);

				revived = true;
				Z2(true);
			}
		};

		// 观看广告复活按钮
		HighlightPressHandler adRevivedHandler = new HighlightPressHandler() {
			public void onActivate(Actor button) {
				// The ad result arrives later through the callback. Only a true result sets
				// revived and adRevived, so any other result leaves the page unchanged.
				AdManager.showRewardAd("FreeRevive", new ValueCallback<Boolean>() {
					public void onResult(Boolean success) {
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

		// Both paid buttons share one handler, so only the visibility chosen below decides which
		// paid button the player sees.
		GameUtils.addActorListener(reviveButton, reviveHandler);
		GameUtils.addActorListener(reviveButton2, reviveHandler);
		GameUtils.addActorListener(freeReviveButton, adRevivedHandler);

		// 放弃按钮
		GameUtils.addActorListener(skipButton, new HighlightPressHandler() {
			public void onActivate(Actor button) {
				skipRevive();
			}
		});

		// 关闭时触发复活/放弃逻辑
		T2(new ShowHideCallback(ShowHideCallback.ShowHideState.HideCalled) {
			// Ad and give-up revives report cost 0, and coin revives report reviveCost.
			// game.revive() runs only when not giving up, but resume and the bonus props apply in
			// every revived case; if revived is false, the game ends instead.
			public void onResult(ui.layer.BaseDialog target) {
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
			reviveButton.setVisible(false);
			reviveButton2.setVisible(true);
			freeReviveButton.setVisible(true);
		} else {
			reviveButton.setVisible(true);
			reviveButton2.setVisible(false);
			freeReviveButton.setVisible(false);
		}
	}

	/** 首次显示时在放弃按钮上播放提示动画 */
	private void playReviveEffect() {
		// A full-page layer holds a highlight box centred on the skip button. The box starts at 5x
		// scale and, after 0.2 s, shrinks to 1x over 0.3 s. The layer stays until the
		// ReviveDismiss handler removes it.
		Group tempGroup = GameUtil.newGroup();
		tempGroup.setSize(getWidth(), getHeight());
		HelpImageBox helpBox = new HelpImageBox();
		tempGroup.addActor(helpBox);
		Vector2 skipPos = GameUtils.getCenterInStage(skipButton);
		helpBox.colorMaskOff = true;
		helpBox.setSize(skipButton.getWidth()+20, skipButton.getHeight()+20);
		helpBox.setPosition(skipPos.x, skipPos.y, 1);
		helpBox.setOrigin(1);
		helpBox.setScale(5f);
		helpBox.addAction(Actions.delay(0.2f,
				Actions.scaleTo(1f, 1f, 0.3f, Interpolation.sineOut)));

		addActor(tempGroup);
		// g3 is called here, and ReviveShow calls i3 0.3 s later, once the zoom has nearly
		// finished.
		g3();

		addAction(Actions.delay(0.3f,
				new ReviveShow(this, tempGroup)));
	}

	private void clearProgress() {
		// Reached only from hide() in state 2, which is set right before the P3 call that creates
		// reviveHintBox, so the box exists here.
		reviveHintBox.refreshHints();
	}

	/** 切换背景皮肤, 计算复活费用, 配置礼包分页 */
	private void updateLayout() {
		// The banner is reset to 0 on every layout; the branches below set it per style only when
		// the style differs from the cached iconStyle.
		AdManager.setBannerBackground(0);
		LevelInfo info = LevelProgress.getCurrentLevel().info;
		// iconStyle caches the last applied skin and starts at 0. A style other than 0, 1 or 2
		// updates the cache but leaves the previous textures in place.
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

		// Beginner case: a main level with an id below 6, or a page counter still at 0 while the
		// current level value is under 50. For example, counter 0 with level value 20 qualifies;
		// counter 0 with value 60 qualifies only for a main level below 6.
		boolean beginnerLevel = info.getType() == LevelType.MainLevel && info.id < 6;
		boolean firstPlay = reviveCounter.getInt() < 1 && LevelManager.getCurrentLevelValue() < 50;
		if (beginnerLevel || firstPlay) {
			// All paid and ad buttons are removed, so skip is the only choice offered.
			reviveButton.remove();
			reviveButton2.remove();
			freeReviveButton.remove();
			skipButton.setVisible(true);
			// Only the first counted showing plays the skip-button tip; g3 now and i3 0.3 s later
			// bracket the wait before playReviveEffect.
			if (reviveCounter.getInt() < 1) {
				g3();
				addAction(Actions.delay(0.3f,
						new CallAction() {
							@Override public void invoke() {
								i3();
								playReviveEffect();
							}
						}
				));
			}

			// The counter is bumped before returning, so on the next showing getInt() is at least
			// 1, the tip no longer plays and firstPlay is false.
			reviveCounter.add(1).flush();

			activeBox = noPropBox;
			prop1Box.remove();
			prop2Box.remove();

			// The static revive picture is hidden and replaced by the looping life animation,
			// centred on it, scaled to its scaleX and shifted down 150.
			Actor image = (Image) activeBox.findActor("revivePic");
			image.setVisible(false);
			activeBox.addActor(lifeAnim);
			GameUtil.centerOnBounds(lifeAnim, image);
			lifeAnim.getSkeleton().getRootBone().setScale(image.getScaleX());
			lifeAnim.moveBy(0, -150);
			
			// Returning here skips the cost setup, so reviveCost keeps its earlier value (0 on a
			// fresh page), and no gift carousel is built.
			return;
		}

		// In the paid case the skip button is removed, and the counter is still bumped.
		skipButton.remove();
		reviveCounter.add(1).flush();

		// 复活费用: 900 起步, 每次+1000, 上限4900
		reviveCost = Math.min(LevelProgress.getCurrentLevel().game.getReviveCount() * 1000 + 900, 4900);
		costLabel.setText(reviveCost);
		if (costLabel2 != null) {
			costLabel2.setText(reviveCost);
		}

		// The cost picks the bonus box: 900 shows no props, 1900 shows GSProp1, 2900 GSProp1 plus
		// GSProp2, 3900 GSProp3 plus GSProp2, and 4900 GSProp3 twice. The equality tests rely on
		// the formula above producing only these five values.
		if (reviveCost > 900) {
			noPropBox.remove();
			if (reviveCost == 1900) {
				activeBox = prop1Box;
				prop2Box.remove();
				prop1 = AdType.GSProp1;
			} else {
				activeBox = prop2Box;
				prop1Box.remove();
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

			// Icons are found by name inside the chosen box, so prop1Icon and prop2Icon must exist
			// in the layout of that box.
			Image icon = (Image) activeBox.findActor("prop1Icon");
			icon.setDrawable(GameUtil.loadTextureRegion(prop1.iconPath));
			if (prop2 != null) {
				icon = (Image) activeBox.findActor("prop2Icon");
				icon.setDrawable(GameUtil.loadTextureRegion(prop2.iconPath));
			}
		} else {
			activeBox = noPropBox;
			prop1Box.remove();
			prop2Box.remove();
		}

		Actor image = (Image) activeBox.findActor("revivePic");
		image.setVisible(false);
		activeBox.addActor(lifeAnim);
		GameUtil.centerOnBounds(lifeAnim, image);
		lifeAnim.getSkeleton().getRootBone().setScale(image.getScaleX());
		lifeAnim.moveBy(0, -150);


		// Up to two gift pages are collected here. Each page removes itself and the pager when it
		// is claimed.
		Array tabs = new Array<>(2);

		// 1_ 通行证tab页
		{
			LorviDor pass = LorviDorManager.getInstance().getPass();
			// The pass page is offered only while the pass exists, is active and is not VIP.
			if (pass != null && pass.isActive() && !pass.isVip()) {
				LorviDorGiftPage pageBPass = new LorviDorGiftPage(pass);
				tabs.add(pageBPass);
				// Claiming removes the page from both the scene and pagedGroup's page list, then
				// relayouts. The pager is dropped because at most one page remains.
				pageBPass.onClaim = new Callback() {
					@Override
					public void call() {
						pageBPass.remove();
						pagedGroup.getPages().removeValue(pageBPass, true);
						pagedGroup.layoutPages();

						Actor actor = rewardPager;
						if (actor != null) {
							actor.remove();
						}
					}
				};
				pageBPass.addListener(new EventListener() {
					@Override
					public boolean handle(Event event) {
						// A TravelTierA event reaching this page runs the same claim path.
						// Returning false does not mark the event as handled.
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
			// The travel gift page needs an active, unbought activity that has a gift.
			if (activity != null && activity.isActive() && !activity.isBought() && activity.getGift() != null) {
				TravelGiftPage page = new TravelGiftPage(activity);
				tabs.add(page);
				page.onClaim = new Callback() {
					@Override
					public void call() {
						page.remove();
						pagedGroup.getPages().removeValue(page, true);
						pagedGroup.layoutPages();

						Actor actor = rewardPager;
						if (actor != null) {
							actor.remove();
						}
					}
				};
				page.addListener(new EventListener() {
					@Override
					public boolean handle(Event event) {
						// A TravelTierB event runs the claim path of this page.
						if (event instanceof TravelTierB) {
							page.onClaim.call();
							Log.debug(":EventSendHelper", " get event travleGiftBuy");
						}
						return false;
					}
				});
			}
		}

		// The carousel is built only when at least one page exists. Alignment 2 anchors its top
		// edge, centred horizontally 25 below the dialog background's y.
		if (tabs.size > 0) {
			pagedGroup = new PagedScrollGroup();
			pagedGroup.setDeadZone(20);
			pagedGroup.setSize(getWidth(), 380);
			pagedGroup.setPageWidth(pagedGroup.getWidth());
			pagedGroup.getPages().addAll(tabs);
			// The gap is a quarter of the width; for example, a width of 720 gives a gap of 180.
			pagedGroup.setPageGap(pagedGroup.getWidth() * 0.25f);
			dialogBox.addActor(pagedGroup);
			pagedGroup.setPosition(dialogBox.getWidth() / 2, dialogBg.getY() -25, 2);

			// The pager is created only with two pages; otherwise rewardPager is not created here,
			// and the claim callbacks check it for null.
			if (tabs.size > 1) {
				rewardPager = new OptionRow(
						GameUtil.loadRegionByName("image/ui/icons/ty-fenye2.png"),
						GameUtil.loadRegionByName("image/ui/icons/ty-fenye1.png"),
						50,
						true);
				rewardPager.setOptionCount(tabs.size);
				// Pager and pages stay in sync both ways: choosing a dot moves the scroll group,
				// and a page change selects the dot.
				rewardPager.selectionSignal = new ValueCallback<Integer>() {
					@Override
					public void onResult(Integer param) {
						pagedGroup.setCurrentPage(param, false);
					}
				};
				dialogBox.addActor(rewardPager);
				rewardPager.setPosition(dialogBox.getWidth() / 2, pagedGroup.getY() -10, 2);
				rewardPager.setSelectionListener(pagedGroup);
				pagedGroup.setPageListener(new ValueCallback<Integer>() {
					@Override
					public void onResult(Integer param) {
						rewardPager.select(param);
						// Resetting pageTimer makes auto-paging wait a full 3 s after any page
						// change, including a swipe.
						pageTimer = 0;
					}
				});

				// 每3秒自动翻页
				pagedGroup.addAction(new Action() {
					@Override
					public boolean act(float delta) {
						pageTimer += delta;
						if (pageTimer > 3f) {
							pageTimer = 0;
							int pageIndex = pagedGroup.getCurrentPage() + 1;
							if (pageIndex >= pagedGroup.getPages().size) {
								pageIndex = 0;
							}
							pagedGroup.setCurrentPage(pageIndex, false);
						}
						return false;
					}
				});
			}

			// Layout, scrolling tuning and the start on page 0 come after all pages and listeners
			// are added.
			pagedGroup.layoutPages();
			pagedGroup.setFriction(0.91f);
			pagedGroup.setScrollSpeed(0.6f);
			pagedGroup.setCurrentPage(0, true);
		}
	}

	protected void buildContent() {
		// The lookups depend on the names in the layout file from getLayoutPath. A missing name
		// returns null, and the chained lookups below then fail.
		dialogBox = (Group)findActor("dialog_box");
		dialogBg = (Image)dialogBox.findActor("dialogbg");
		titleBox = (Group)dialogBox.findActor("biaotidi_box");
		titleBg = (Image)titleBox.findActor("titleBg");
		titleLabel = (ShadowLabel)titleBox.findActor("lbTitle");
		closeButton = (Image)dialogBox.findActor("close-anniu");

		centerBox = (Group)dialogBox.findActor("centerBox");
		centerBoxBg = (Image)centerBox.findActor("centerBoxBg");

		revivePicBox = (Group)centerBox.findActor("revivePicBox");
		noPropBox = (Group)revivePicBox.findActor("revive0Box");
		prop1Box = (Group)revivePicBox.findActor("revive1Box");
		prop2Box = (Group)revivePicBox.findActor("revive2Box");

		reviveInfoLabel = (ShadowLabel)centerBox.findActor("lbReviveInfo");
		loseItemBox = (Group) centerBox.findActor("loseItemBox");
		reviveButton = (Group)dialogBox.findActor("BtnRevive");
		playOnLabel = (ShadowLabel)reviveButton.findActor("lbPlayOn");
		costBox = (Group)reviveButton.findActor("costBox");
		coinIcon = (Image)costBox.findActor("iconCoin");
		costLabel = (ShadowLabel)costBox.findActor("lbCost");
		reviveButton2 = (Group)dialogBox.findActor("BtnRevive2");
		costLabel2 = (ShadowLabel)((Group)reviveButton2.findActor("costBox")).findActor("lbCost");
		freeReviveButton = (Group)dialogBox.findActor("BtnRevive3free");
		// The skip button is searched from the whole page rather than from dialogBox.
		skipButton = (Group)findActor("BtnReviveUFree");

		// The life animation is loaded once here and later moved into whichever revive box
		// updateLayout picks.
		lifeAnim = ResourceManager.getSoundLoader().find("image/ui/ingame/revive/Get_life.json");
		lifeAnim.playAnimation(0, true);
		lifeAnim.moveBy(0, -150);

		GameUtil.disableActor(revivePicBox);

		// bindButtons uses the button fields looked up above, so it must stay after them.
		bindButtons();
		noAutoHide = true;
		autoHideEnabled = false;

		popupEffect.getLeftPanel();
		popupEffect.setVisible(true);
	}

	public String getLayoutPath() {return "ui_pages/game_stage/win_lose_pause/pageReviveStage.json";}

	protected void playOpenSound() {
		// 页面弹出音效
		SoundManager.playEffect("sound/fuhuo-jiemiantanchu.mp3");
	}

	/** 显示BattlePass奖励提示 */
	protected void N3() {
		// At or past the last pass level it passes 0 as the first value; otherwise it passes the
		// expNeed of the level at the current index.
		int currentLevel = LorviDorManager.getInstance().getPass().getLevel();
		if (currentLevel >= LorviDorManager.getInstance().getPass().getLevelCount()) {
			reviveHintBox.showResult(0, currentLevel);
		} else {
			int awardId = LorviDorManager.getInstance().getPass().getLevelAt(currentLevel).expNeed;
			reviveHintBox.showResult(awardId, currentLevel);
		}
	}

	/** 显示复活提示气泡列表 */
	protected void P3() {
		// The hint list is built inside loseItemBox. Each later entry is added only while fewer
		// than two exist, and the lava entry can only follow the life entry, so at most two
		// entries appear.
		reviveHintBox = new ReviveHintBox();
		loseItemBox.addActor(reviveHintBox);
		GameUtil.centerOnActor(reviveHintBox, loseItemBox);

		// 0_ 生命
		Group hintBox = reviveHintBox.getHints();
		if (LevelProgress.getWinCount() > 0) {
			hintBox.addActor(QuitLoseHintPage.createLifeBox(120, 120));
		}

		// 1_ LAVA调查
		if (DorreLia.getInstance().isOpen()) {
			hintBox.addActor(QuitLoseHintPage.createIconBox(
					"image/ui/actives/hsry/lava-rukouicon.png",
					DorreLia.getInstance().getData().getProgress().getCount() + "/7",
					120, 115
			));
		}

		// 2_ 小鸟升级
		if (hintBox.getChildren().size < 2
				&& ActivityIcon.ActCaltaRia.isAvailable()) {
			hintBox.addActor(QuitLoseHintPage.createPropBox(120, 120, ActivityIcon.ActCaltaRia, 1));
		}

		// 3_ 本关所有道具
		if (hintBox.getChildren().size < 2) {
			int addRedBall = LevelProgress.getLevelSession().getCount(ActivityIcon.ActRedBall);
			int addFly = LevelProgress.getLevelSession().getCount(ActivityIcon.ActFly);
			if (addRedBall > 0 && ActivityIcon.ActRedBall.isAvailable()) {
				hintBox.addActor(QuitLoseHintPage.createPropBox(120, 120, ActivityIcon.ActRedBall, addRedBall));
			} else if (addFly > 0 && ActivityIcon.ActFly.isAvailable()) {
				hintBox.addActor(QuitLoseHintPage.createPropBox(120, 120, ActivityIcon.ActFly, addFly));
			}
		}

		// 4_ 生命限制
		if (hintBox.getChildren().size < 2
				&& QuitLoseHintPage.isLifeLimited()) {
			Image image = GameUtil.newImage("image/ui/icons/ty-life-sui.png");
			GameUtil.fitHeight(image, 120);
			hintBox.addActor(image);

			// When the life-limit image is the only hint, a lbTxt label found from the hint box's
			// parent gets the lose-life warning.
			if (hintBox.getChildren().size == 1) {
				ShadowLabel shadowLabel = (ShadowLabel)hintBox.getParent().findActor("lbTxt");
				if (shadowLabel != null) {
					shadowLabel.setText(MessageStrings.loseLifeWarning);
				}
			}
		}

		ActorLayout.arrangeChildrenColumn(hintBox);
	}

	protected void onContentReady() {
		actions.c(this);
	}

	protected void onShow() {
		// updateLayout runs before super.onShow on every showing, so the cost and the boxes
		// reflect the current revive count.
		updateLayout();
		super.onShow();
	}

	public void hide() {
		// While not revived, each call advances reviveState instead of closing. State 0 with a
		// needed hint starts the slide-out, state 1 ignores calls during the animation, and state
		// 2 may show the pass notice or event progress and move to 3. State 3, state 2 with
		// neither case, or state 0 with no hint needed all fall through to super.hide().
		if (!revived) {
			// 初始化提示检测
			if (reviveState == 0 && QuitLoseHintPage.needsHint()) {
				reviveState = 1;
				// The pass item count is captured when the hint starts and is checked later by
				// canClaimLevel in state 2.
				bPassCount = LevelProgress.getLevelSession().getCount(ActivityIcon.ActBPass);
				Log.debug(":GameData", "ReviveHint addBPass[" + bPassCount + "]");
				// activeBox and reviveInfoLabel slide left by the hint box width and fade out over
				// 0.2 s. activeBox is then removed, and the label's sequence builds the hints.
				activeBox.addAction(
						Actions.sequence(
								Actions.parallel(
										Actions.moveBy(-loseItemBox.getWidth(), 0f, 0.2f),
										Actions.fadeOut(0.2f)
								),
								Actions.removeActor()));
				reviveInfoLabel.addAction(
						Actions.sequence(
								Actions.parallel(
										Actions.moveBy(-loseItemBox.getWidth(), 0f, 0.2f),
										Actions.fadeOut(0.2f)
								),
								new CallAction() {
											@Override
											public void invoke() {
												// State 2 is set before P3 builds reviveHintBox. The
												// label has moved one width left, so the +2 width
												// jump and the later slide make it re-enter from the
												// right and end where it began.
												reviveState = 2;
												P3();
												reviveInfoLabel.moveBy(loseItemBox.getWidth() * 2, 0f);

												for (Actor label : loseItemBox.getChildren()) {
													// Each new hint starts transparent, one width to the
													// right, then slides into place while fading in over
													// 0.2 s.
													label.getColor().a = 0f;
													label.moveBy(loseItemBox.getWidth(), 0f);
													label.addAction(Actions.parallel(
															Actions.moveBy(-loseItemBox.getWidth(), 0f, 0.2f),
															Actions.fadeIn(0.2f)
													));
												}
												reviveInfoLabel.addAction(Actions.parallel(
														Actions.moveBy(-loseItemBox.getWidth(), 0f, 0.2f),
														Actions.fadeIn(0.2f)
												));
											}
										}));
				return;
			} else if (reviveState == 1) {
				return;
			} else if (reviveState == 2) {
				// canClaimLevel uses the count captured at state 1. Only one of the pass notice or
				// event progress is shown, and state 3 lets the next hide() close the page.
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
		super.hide();
	}

}
