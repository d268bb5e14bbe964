/*
 * Coin-only dialog for refilling lives to the maximum, plus the entry point that chooses between
 * it and the ad variant. The constructor fixes the price and binds the buy button on actors found
 * by buildContent; a TimedAction of 0.5 on the countdown label calls updateLifeState until lives
 * are full. A purchase adds the missing lives and hides the dialog.
 */
package app.ui.dialog;

import app.ui2.BaseDialog;

import app.core.AdManager;
import app.core.LevelManager;
import app.core.ShopManager;

import item.ItemBuyConfig;

import app.model.UploadTag;

import app.pelrator.HighlightPressHandler;

import app.ui.text.ShadowLabel;

import actions.TimedAction;

import exec.GameUtils;

import exec.TimeUtil;

import exec.WalletUtils;

import game.config.MessageStrings;

import item2.AdType;

import ui.shop.ShopMainPage;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class BuyLifePage extends BaseDialog {
	/**
	 * Uses the configured coin price when it is positive, otherwise 1200.
	 */
	public BuyLifePage() {
		ItemBuyConfig cfg = ShopManager.getPropItem(AdType.Life);
		if (cfg == null) {
			this.buyCost = 1200;
		} else if (cfg.coin > 0) {
			this.buyCost = cfg.coin;
		} else {
			this.buyCost = 1200;
		}

		this.bindButtons();
	}

	private void bindButtons() {
		GameUtils.addActorListener(this.buyButton, new HighlightPressHandler() {
			@Override
			public void onActivate(Actor actor) {
				BuyLifePage.this.onBuyClicked();
			}
		});
		this.lifeCountLabel.setText(AdType.Life.getCount());
		this.costLabel.setText(this.buyCost);
		this.nextLifeTimeLabel.addAction(new TimedAction(0.5F) {
			@Override
			public void onExpire() {
				// setDone ends the timed action the first time lives are found full.
				if (BuyLifePage.this.updateLifeState()) {
					this.setDone(true);
				}

			}
		});
		this.popupEffect.getLeftPanel();
		this.popupEffect.setVisible(true);
	}

	/**
	 * Shows BuyLifeAdPage only when a rewarded ad is both loaded and enabled, otherwise this
	 * coin-only dialog.
	 */
	public static void showBuyLife() {
		if (AdManager.isRewardLoaded() && AdManager.isRewardEnabled()) {
			BaseDialog page = new BuyLifeAdPage();
			page.showNow();
		} else {
			BaseDialog page = new BuyLifePage();
			page.showNow();
		}

	}

	@Override
	protected void buildContent() {
		this.dialogBox = (Group) this.findActor("dialogBox");
		this.dialogBg = (Image) this.dialogBox.findActor("zhubg");
		this.titleBg = (Image) this.dialogBox.findActor("titleBg");
		this.titleLabel = (ShadowLabel) this.dialogBox.findActor("lbTitle");
		this.closeButton = (Image) this.dialogBox.findActor("btnClose");
		Group box = (Group) this.dialogBox.findActor("inbox");
		this.lifeCountLabel = (ShadowLabel) ((Group) box.findActor("LifeBox")).findActor("lbLifeCount");
		this.nextLifeTimeLabel = (ShadowLabel) ((Group) box.findActor("timeBox")).findActor("lbNextLifeTimeRemain");
		this.buyButton = (Group) this.dialogBox.findActor("btnBuy");
		this.costLabel = (ShadowLabel) this.buyButton.findActor("lbCoinCost");
	}

	@Override
	public String getLayoutPath() {
		return "ui_pages/main_stage/buylife/page_dialog_buyLife.json";
	}

	/**
	 * Refuses when lives are full and opens the shop when coins fall short; otherwise it deducts
	 * and reports the price, then adds maxLife - cur, for example 4 lives for a max of 5 with 1
	 * left.
	 */
	protected void onBuyClicked() {
		AdType propBuyCount = AdType.Life;
		int cur = propBuyCount.getCount();
		if (cur >= this.maxLife) {
			GameUtils.showMessage(MessageStrings.lifeFull);
		} else {
			int coin = WalletUtils.getBalance();
			if (coin < this.buyCost) {
				ShopMainPage.create();
			} else {
				WalletUtils.deduct(this.buyCost);
				UploadTag.reportUseCoin(this.buyCost, "buyLife", LevelManager.getCurrentLevelValue());
				propBuyCount.add(this.maxLife - cur);
				this.updateLifeState();
				this.tryHide(true);
			}
		}
	}

	/**
	 * Returning true ends the countdown action once lives are full; otherwise, five minutes after
	 * the last recovery, the label shows 1800000 - 300000 = 1500000 ms.
	 */
	protected boolean updateLifeState() {
		AdType.refresh();
		AdType propBuyCount = AdType.Life;
		int cur = propBuyCount.getCount();
		if (cur >= this.maxLife) {
			this.lifeCountLabel.setText(propBuyCount.getCount());
			this.nextLifeTimeLabel.setText(MessageStrings.maxLabel);
			return true;
		} else {
			// next life is recovered 30 minutes after the last recovery
			long tm = AdType.getRecoverTimer().getTime() + 1800000L;
			long now = TimeUtil.currentTime();
			this.nextLifeTimeLabel.setText(GameUtils.formatMs(tm - now));
			return false;
		}
	}

	ShadowLabel lifeCountLabel;
	ShadowLabel nextLifeTimeLabel;
	ShadowLabel costLabel;
	Group buyButton;
	final int maxLife = AdType.getMax();
	final int buyCost;
}
