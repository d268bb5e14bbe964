/*
 * Payment-failure dialog with one message group per reason. After buildContent has found the
 * groups, the caller picks a reason through showCancelled, showNoAccount or showNoWifi, each
 * showing exactly one group and hiding the other two; the quit button hides the dialog.
 */
package app.ui.dialog;

import app.ui2.BaseDialog;

import app.pelrator.HighlightPressHandler;

import exec.GameUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * 充值失败窗口<br>
 */
public class PayResultPage extends BaseDialog {
   Group noWifiLabel; // 1 nowifi
   Group noAccountLabel; // 2 noaccount
   Group cancelledLabel; // 3 cancelled
   Group quitButton;
   
   public PayResultPage() {
      this.hidePrevious = false;
   }
   
   @Override
   protected void buildContent() {
      this.bindNodes();
      this.noWifiLabel = (Group) this.dialogBox.findActor("1nowifi");
      this.noAccountLabel = (Group) this.dialogBox.findActor("2noaccount");
      this.cancelledLabel = (Group) this.dialogBox.findActor("3cancelled");
      this.quitButton = (Group) this.dialogBox.findActor("btnQuit");
      GameUtils.addActorListener(this.quitButton, new HighlightPressHandler() {
         @Override
         public void onActivate(Actor actor) {
            PayResultPage.this.tryHide(true);
         }
      });
   }

   @Override
   public String getLayoutPath() {
      return "ui_pages/main_stage/pay/page_dialog_pay_results.json";
   }

   /**
    * The show methods only toggle groups looked up in buildContent, so they need it to have run;
    * if several are called, the group of the last call stays visible.
    */
   public void showCancelled() {
      this.noWifiLabel.setVisible(false);
      this.noAccountLabel.setVisible(false);
      this.cancelledLabel.setVisible(true);
   }
   
   public void showNoAccount() {
      this.noWifiLabel.setVisible(false);
      this.noAccountLabel.setVisible(true);
      this.cancelledLabel.setVisible(false);
   }
   
   public void showNoWifi() {
      this.noWifiLabel.setVisible(true);   
      this.noAccountLabel.setVisible(false);   
      this.cancelledLabel.setVisible(false);   
   }
}
