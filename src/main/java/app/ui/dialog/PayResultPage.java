package app.ui.dialog;

import app.ui2.BaseDialog;

import app.pelrator.HighlightPressHandler;

import exec.GameUtils;

/**
 * 充值失败窗口<br>
 */
public class PayResultPage extends BaseDialog {
   d6.e_2 noWifiLabel; // 1 nowifi
   d6.e_2 noAccountLabel; // 2 noaccount
   d6.e_2 cancelledLabel; // 3 cancelled
   d6.e_2 quitButton;
   
   public PayResultPage() {
      this.hidePrevious = false;
   }
   
   @Override
   protected void buildContent() {
      this.bindNodes();
      // Node names carry the same number prefixes as the field comments above.
      this.noWifiLabel = (d6.e_2) this.dialogBox.H2("1nowifi");
      this.noAccountLabel = (d6.e_2) this.dialogBox.H2("2noaccount");
      this.cancelledLabel = (d6.e_2) this.dialogBox.H2("3cancelled");
      this.quitButton = (d6.e_2) this.dialogBox.H2("btnQuit");
      GameUtils.addActorListener(this.quitButton, new HighlightPressHandler() {
         @Override
         public void onActivate(d6.b_2 actor) {
            PayResultPage.this.tryHide(true);
         }
      });
   }

   @Override
   public String getLayoutPath() {
      return "ui_pages/main_stage/pay/page_dialog_pay_results.json";
   }

   /**
    * Each show method makes exactly one of the three labels visible. These methods use fields set
    * in buildContent, so they must run after it.
    */
   public void showCancelled() {
      this.noWifiLabel.j2(false);
      this.noAccountLabel.j2(false);
      this.cancelledLabel.j2(true);
   }
   
   public void showNoAccount() {
      this.noWifiLabel.j2(false);
      this.noAccountLabel.j2(true);
      this.cancelledLabel.j2(false);
   }
   
   public void showNoWifi() {
      this.noWifiLabel.j2(true);   
      this.noAccountLabel.j2(false);   
      this.cancelledLabel.j2(false);   
   }
}
