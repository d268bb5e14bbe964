/*
 * Quit confirmation dialog whose only wired action is the quit button.
 */
package app.ui.dialog;

import app.pelrator.HighlightPressHandler;
import app.ui2.BaseDialog;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import exec.GameUtils;

public class QuitGameDialog extends BaseDialog
{

  @Override
  protected void buildContent()
  {
    this.bindNodes();
    GameUtils.addActorListener(this.dialogBox.findActor("btnQuit"), new HighlightPressHandler()
    {

      @Override
      public void onActivate(Actor input)
      {

        // Gdx.app.exit ends the whole application, not just this dialog.
        Gdx.app.exit();
      }
      
    });
  }

  @Override
  public String getLayoutPath()
  {
    return "ui_pages/game_stage/win_lose_pause/pageDialogQuittGame.json";
  }

}
