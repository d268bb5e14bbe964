package app.dialogs;

import app.core.LevelProgress;
import app.core.ShopManager;
import app.model.UploadTag;
import app.pelrator.HighlightPressHandler;
import app.mimedex.StartBoosterBox;
import app.ui.text.ShadowLabel;
import app.ui2.BaseDialog;
import ui.shop.ShopMainPage;
import exec.GameUtils;
import exec.RewardAnimator;
import exec.WalletUtils;
import game.config.MessageStrings;
import game.util.GameUtil;
import item.ItemBuyConfig;
import item.ItemData;
import item2.AdType;
import actions.CallAction;

/** Shows and buys the pre-match boosters from the start dialog. */
public class BuyBoosterDialog extends BaseDialog {
	d6.e_2 inbox;
		f6.d_2 inboxBg;
		f6.d_2 propIcon;
		ShadowLabel lbPropCount;
		ShadowLabel lbPropInfo;

	d6.e_2 btnBuy;
		ShadowLabel lbCost;

    ItemBuyConfig selectedProp;

	private void bindBuyButton() {
		GameUtils.addActorListener(btnBuy, new HighlightPressHandler() {
			@Override
			public void onActivate(d6.b_2 host) {
				buyProp();
			}
		});
	}

	@Override
	protected void buildContent() {
		{ // 信息面板
			dialogBox = (d6.e_2) H2("dialogBox");
			dialogBg = (f6.d_2) dialogBox.H2("dialogBg");
			titleBox = (d6.e_2) dialogBox.H2("titleBox");
				titleBg = (f6.d_2) titleBox.H2("titleBoxBg");
				titleLabel = (ShadowLabel) titleBox.H2("lbTitle");

			closeButton = (f6.d_2) dialogBox.H2("btnClose");
		}

		{ // 描述面板
			inbox = (d6.e_2) dialogBox.H2("inbox");
			inboxBg = (f6.d_2) inbox.H2("inboxBg");
			propIcon = (f6.d_2) inbox.H2("propIcon");
			lbPropInfo = (ShadowLabel) inbox.H2("lbPropInfo");
			lbPropCount = (ShadowLabel) inbox.H2("lbPropCount");
		}

		{ // 底部信息
			btnBuy = (d6.e_2) dialogBox.H2("btnBuy");
			lbCost = (ShadowLabel) btnBuy.H2("lbCost");
		}

		popupEffect.U2();
		popupEffect.j2(true);

		bindBuyButton();
	}

	@Override
	public String getLayoutPath() {
		return "ui_pages/game_stage/gamestart/pageBuyBoosterStage.json";
	}

    /**
     * Does nothing when no item is selected. With too few coins it opens the shop and buys
     * nothing.
     */
    protected void buyProp() {
		if (selectedProp == null) {
			return;
		}

        int coins = WalletUtils.getCoins();
        if (coins < selectedProp.price) {
            new ShopMainPage().showNow();
            return;
        }

        // Coins are spent and logged before the fly animation. The log key is "buyProp_" plus the
        // prop code, with the current stage id.
        WalletUtils.spendCoins(selectedProp.price);
		UploadTag.logCoinSpend(selectedProp.price,
				"buyProp_"+selectedProp.propType.code,
				LevelProgress.getCurrentLevel().stage.id);

        // The fly starts at the button point (t1()/2, f1()+30), taken in stage coordinates.
        a5.l_2 v = GameUtils.localToStage(btnBuy,
                btnBuy.t1() / 2,
                btnBuy.f1() + 30);
        RewardAnimator.flyReward(
        		UploadTag.forBuyProp(selectedProp.propType.id),
                v, new ItemData(
                		selectedProp.propType, selectedProp.count));

		// Stops StartBoosterBox updating for this tick right after the purchase.
		StartBoosterBox.blockUpdateThisTick();
    }

	public void showProp(AdType adType) {
		ItemBuyConfig itemData = ShopManager.getPropItem(adType);
		selectedProp = itemData;

		// With no config for this type, closing is queued as an action rather than run now, and a
		// message is shown. selectedProp stays null, so buyProp does nothing.
		if (itemData == null) {
			O0(new CallAction() {
				@Override
				public void invoke() {
					close(true);
				}
			});

			GameUtils.showMessage(MessageStrings.noSuchItem);
			return;
		}

		titleLabel.J2(itemData.title);
		lbPropInfo.J2(selectedProp.description);
		propIcon.w2(GameUtil.loadTextureRegion(adType.iconPath));
		// The count shows as "x" plus the number, e.g. "x3".
		lbPropCount.J2("x" + selectedProp.count);
		lbCost.setNumber(selectedProp.price);
	}
}
