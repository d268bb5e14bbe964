/*
 * A dialog loaded from a layout file that shows the remove-ads product's price on its buy button
 * and starts a purchase when the button is pressed. When a purchase receipt arrives, it delivers
 * the item, refreshes the main stage page if that screen is on top, and closes itself.
 */
package noads;

import app.core.PaymentManager;
import app.core.ShopManager;
import app.pelrator.HighlightPressHandler;
import app.purchase.PurchaseResultHandler;
import app.scene.ScreenManager;
import app.scene3.MainStageScreen;
import app.ui.text.ShadowLabel;
import app.ui2.BaseDialog;
import billing.BillingData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import exec.GameUtils;
import item2.ShopProduct;
import ui.widget.ImageActor;

public class NoAdsDialog extends BaseDialog {
   Group centerBox;
   ImageActor icon;
   ShadowLabel infoLabel;
   Group buyButton;
   ShadowLabel moneyLabel;

   @Override
   public String getLayoutPath() {
      return "ui_pages/game_stage/ios_noads/pageDialogIOSNoAds.json";
   }

   @Override
   protected void buildContent() {
      this.bindNodes();
      this.centerBox = (Group)this.dialogBox.findActor("centerBox");
      this.icon = (ImageActor)this.centerBox.findActor("icon");
      this.infoLabel = (ShadowLabel)this.centerBox.findActor("lbInfo");
      this.buyButton = (Group)this.dialogBox.findActor("btnBuy");
      this.moneyLabel = (ShadowLabel)this.buyButton.findActor("lbMoney");
      ShopProduct removeAds = ShopProduct.RemoveAds199;
      // The price text comes from the payment manager using the product's sku, with its stored
      // price passed as well.
      this.moneyLabel.setText(PaymentManager.getPriceText(removeAds.sku, removeAds.price));
      GameUtils.addActorListener(this.buyButton, new HighlightPressHandler(){
         @Override
         public void onActivate(Actor target) {
            PaymentManager.startPurchase(ShopProduct.RemoveAds199.sku, new PurchaseResultHandler(){

               @Override
               public boolean verify(BillingData receipt) {
                  // Delivers the item for the receipt and returns true, accepting the purchase.
                  ShopManager.deliverTimedItem(null, receipt, ShopProduct.RemoveAds199.price);
                  // Only the main stage screen is refreshed, and only when it is the topmost
                  // screen.
                  if(ScreenManager.getTopScreen() == MainStageScreen.getInstance()) {
                     MainStageScreen.getInstance().getSubPage().getActivePage().refreshData();
                  }
                  NoAdsDialog.this.tryHide(true);
                  return true;
               }
            });
         }
      });

   }
}
