/*
 * Sign-in chooser built for a given SettingToggle and shown over the previous layer. Each of its
 * two buttons hides this dialog and then hands that toggle to a static routine, either
 * LoginToggle.signIn or SignOutToggle.signOutApple.
 */
package app.ui.dialog;

import app.pelrator.HighlightPressHandler;
import app.ui.widgets.LoginToggle;
import app.ui.widgets.SettingToggle;
import app.ui.widgets.SignOutToggle;
import app.ui2.BaseDialog;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import exec.GameUtils;

public class SignInDialog extends BaseDialog
{
  Group facebookButton;
  Group appleButton;

  public SignInDialog(final SettingToggle toggle)
  {
    // Keeps the layer beneath visible instead of hiding it when this dialog shows.
    this.hidePrevious = false;
    GameUtils.addActorListener(this.facebookButton, new HighlightPressHandler()
    {

      @Override
      public void onActivate(Actor input)
      {
        // Hides this dialog first, so the sign-in flow starts with it already closing.
        SignInDialog.this.tryHide(true);
        LoginToggle.signIn(toggle);
      }
      
    });
    GameUtils.addActorListener(this.appleButton, new HighlightPressHandler()
    {

      @Override
      public void onActivate(Actor input)
      {
        SignInDialog.this.tryHide(true);
        SignOutToggle.signOutApple(toggle);
      }
    });
  }

  @Override
  protected void buildContent()
  {
    this.bindNodes();
    this.facebookButton = this.dialogBox.findActor("btnFacebook");
    this.appleButton = this.dialogBox.findActor("btnApple");
  }

  @Override
  public String getLayoutPath()
  {
    return "ui_pages/main_stage/setting/pageDialogSignIn.json";
  }
}
