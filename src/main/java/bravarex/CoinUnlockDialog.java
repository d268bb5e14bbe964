/*
 * Lets the player skip the current pass level for 500 coins, shown over a LorviDorPage that stays
 * visible behind it. With fewer than 500 coins a press opens the shop instead. Otherwise it
 * reports the spend, deducts the coins, closes itself, and then asks the parent page to claim the
 * current level's reward.
 */
package bravarex;

import app.core.LevelManager;
import exec.GameUtils;
import exec.WalletUtils;
import app.ui2.BaseDialog;
import app.pelrator.HighlightPressHandler;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import ui.shop.ShopMainPage;
import app.model.UploadTag;
import app.ui.text.ShadowLabel;

public class CoinUnlockDialog extends BaseDialog {
	final LorviDorPage parentPage;
	ShadowLabel lbCoin;
	Group btnUnlock;
	public CoinUnlockDialog(LorviDorPage parent) {
		this.hidePrevious=false;

		this.parentPage=parent;
		background.clearActions();
		background.setVisible(true);
		bindUnlock();
	}

	private void bindUnlock() {
		GameUtils.addActorListener(btnUnlock, new HighlightPressHandler() {
			@Override
			public void onActivate(Actor actor) {
				// not enough coins: open the shop instead
				if(WalletUtils.getCoins()<500){
					ShopMainPage.create();
					return;
				}
				UploadTag.reportBpassCoinUnlock(parentPage.model.getId(),parentPage.model.getLevel());
				UploadTag.reportUseCoin(500,"bpassLvUnlock",LevelManager.getCurrentLevelValue());
				WalletUtils.spendCoins(500);
				// The dialog closes first, and only then does the page fill the current level.
				close(true);
				parentPage.claimCurrentReward();
			}
		});
	}

	@Override
	protected void buildContent() {
		bindNodes();
		btnUnlock = (Group) findActor("btnUnlock");
		lbCoin = (ShadowLabel) btnUnlock.findActor("lbCoin");
	}

	@Override
	public String getLayoutPath() {
		return "ui_pages/actives/lorviDor/pageActpassCoinUnlockDialog.json";
	}


}
