/*
 * A menu button built from a layout file that opens the remove-ads dialog when pressed. Half a
 * second after it is created, it sets its own visibility from shouldShowNoAds.
 */
package noads;

import actions.TimedAction;
import app.core.UserManager;
import app.net.NetManager;
import app.pelrator.HighlightPressHandler;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import app.ui.widgets.Dismissible;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import exec.GameUtils;
import game.util.PlatformUtil;
import ui.widget.ImageActor;

public class NoAdsPage extends Group implements Dismissible {
   protected ImageActor boxBg;
   protected ImageActor icon;
   protected ImageActor timeBox;
   protected ShadowLabel timeLabel;

   public NoAdsPage() {
      this.setTransform(false);
      UiHelper.attachPage("ui_pages/game_stage/ios_noads/pageMenuBtnNoAds.json", this, null, true);
      this.bindViews();
      GameUtils.addActorListener(this, new HighlightPressHandler(){
         @Override
         public void onActivate(Actor target) {
            NoAdsPage.this.openNoAdsDialog();
         }
      });
      this.addAction(new TimedAction(0.5F) {
         @Override
         public void onExpire() {
            // Visibility is checked once, when this 0.5 s action expires.
            NoAdsPage.this.refreshVisibility(this);
         }
      });
   }

   private void bindViews() {
      this.boxBg = (ImageActor)this.findActor("boxBg");
      this.icon = (ImageActor)this.findActor("icon");
      this.timeBox = (ImageActor)this.findActor("timeBox");
      this.timeLabel = (ShadowLabel)this.findActor("lbTime");
   }

   /**
    * False on Android and for VIP players; otherwise the server flag "IOSNoAdsBtn" decides, and it
    * counts as true when the flag has no value.
    */
   public static boolean shouldShowNoAds() {
      return PlatformUtil.isAndroid()?false:(UserManager.getPlayer().isVip()?false:NetManager.getNetBoolean("IOSNoAdsBtn", true));
   }

   @Override
   public boolean canDismiss() {
      // Always refuses dismissal, so this button stays on its page.
      return false;
   }

   protected void openNoAdsDialog() {
      (new NoAdsDialog()).showNow();
   }

   protected void refreshVisibility(TimedAction triggeringAction) {
      this.setVisible(shouldShowNoAds());
   }
}
