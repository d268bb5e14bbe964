/*
 * Dialog that displays one pre-match booster and sells it for coins. showProp looks up the booster
 * config for an AdType, keeps it in selectedProp and fills the title, info, icon, count and price.
 * The buy button, bound in buildContent, calls buyProp, which reads that same selectedProp.
 * buildContent must have run before showProp, because showProp writes to the labels and image it
 * looks up. A missing config closes the dialog with a message, and too few coins opens the shop
 * instead of charging.
 */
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
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/** Shows and buys the pre-match boosters from the start dialog. */
public class BuyBoosterDialog extends BaseDialog {
	Group inbox;
		Image inboxBg;
		Image propIcon;
		ShadowLabel lbPropCount;
		ShadowLabel lbPropInfo;

	Group btnBuy;
		ShadowLabel lbCost;

    /**
     * This is the booster shown and sold. showProp sets it, and it is null when the lookup failed,
     * which makes buyProp return at once.
     */
    ItemBuyConfig selectedProp;

	private void bindBuyButton() {
		GameUtils.addActorListener(btnBuy, new HighlightPressHandler() {
			@Override
			public void onActivate(Actor host) {
				buyProp();
			}
		});
	}

	@Override
	protected void buildContent() {
		{ // 信息面板
			dialogBox = (Group) findActor("dialogBox");
			dialogBg = (Image) dialogBox.findActor("dialogBg");
			titleBox = (Group) dialogBox.findActor("titleBox");
				titleBg = (Image) titleBox.findActor("titleBoxBg");
				titleLabel = (ShadowLabel) titleBox.findActor("lbTitle");

			closeButton = (Image) dialogBox.findActor("btnClose");
		}

		{ // 描述面板
			inbox = (Group) dialogBox.findActor("inbox");
			inboxBg = (Image) inbox.findActor("inboxBg");
			propIcon = (Image) inbox.findActor("propIcon");
			lbPropInfo = (ShadowLabel) inbox.findActor("lbPropInfo");
			lbPropCount = (ShadowLabel) inbox.findActor("lbPropCount");
		}

		{ // 底部信息
			btnBuy = (Group) dialogBox.findActor("btnBuy");
			lbCost = (ShadowLabel) btnBuy.findActor("lbCost");
		}

		popupEffect.getLeftPanel();
		popupEffect.setVisible(true);

		// Bound after btnBuy is looked up above, since the listener is attached to that group.
		bindBuyButton();
	}

	@Override
	public String getLayoutPath() {
		return "ui_pages/game_stage/gamestart/pageBuyBoosterStage.json";
	}

    protected void buyProp() {
		if (selectedProp == null) {
			return;
		}

        // Example: a price of 200 with 150 coins opens the shop page and returns without spending
        // or reporting anything.
        int coins = WalletUtils.getCoins();
        if (coins < selectedProp.coin) {
            new ShopMainPage().showNow();
            return;
        }

        // Coins are deducted and the spend is reported with the booster id and current stage id
        // before the reward animation starts.
        WalletUtils.spendCoins(selectedProp.coin);
		UploadTag.reportUseCoin(selectedProp.coin,
				"buyProp_"+selectedProp.item.id,
				LevelProgress.getCurrentLevel().stage.id);

        // The flying reward starts at the button's horizontal center, 30 units above its top edge,
        // in stage coordinates.
        Vector2 v = GameUtils.localToStage(btnBuy,
                btnBuy.getWidth() / 2,
                btnBuy.getHeight() + 30);
        RewardAnimator.flyReward(
        		UploadTag.forBuyProp(selectedProp.item.id),
                v, new ItemData(
                		selectedProp.item, selectedProp.count));

		StartBoosterBox.blockUpdateThisTick();
    }

	public void showProp(AdType adType) {
		ItemBuyConfig itemData = ShopManager.getPropItem(adType);
		selectedProp = itemData;

		// selectedProp is already null here, so the buy button does nothing. The close is queued
		// as an action on this dialog instead of being called directly, while the message shows
		// right away.
		if (itemData == null) {
			addAction(new CallAction() {
				@Override
				public void invoke() {
					close(true);
				}
			});

			GameUtils.showMessage(MessageStrings.noSuchItem);
			return;
		}

		titleLabel.setText(itemData.name);
		lbPropInfo.setText(selectedProp.info);
		propIcon.setDrawable(GameUtil.loadTextureRegion(adType.iconPath));
		// The count is shown with an x prefix, so a count of 3 reads x3. The price goes through
		// setNumber.
		lbPropCount.setText("x" + selectedProp.count);
		lbCost.setNumber(selectedProp.coin);
	}
}
