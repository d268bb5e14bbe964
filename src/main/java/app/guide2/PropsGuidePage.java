/*
 * Highlights the area marked by the layout's aimBox on a level start dialog. After a 0.3 s block
 * it waits for a touch that only removes the page. The layout file supplies aimBox and the text
 * box. Unlike the menu guides, the highlight matches aimBox exactly rather than being padded.
 */
package app.guide2;

import actions.CallAction;

import com.badlogic.gdx.math.Interpolation;
import app.scene.ScreenManager;
import app.ui.UiHelper;
import app.ui.dialog.LevelStartDialog;
import app.ui.text.ShadowLabel;
import app.ui.widgets.HelpImageBox;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import exec.GameUtils;

import game.util.GameUtil;

public class PropsGuidePage
  extends Group
{
  LevelStartDialog propsPanel;
  HelpImageBox maskGroup;
  Group textBox;
  ShadowLabel textLabel;
  Group aimBox;
  
  public PropsGuidePage(LevelStartDialog startPanel)
  {
    setTransform(false);
    this.propsPanel = startPanel;
    addActor(this.maskGroup = new HelpImageBox());
    



    // The layout must contain aimBox and txtBox, with lbTxt inside txtBox; the lookups below
    // depend on those names.
    UiHelper.attachPage("ui_pages/guide/pageGuideGameStartProps.json", this, null, true);
    this.aimBox = ((Group)findActor("aimBox"));
    this.textBox = ((Group)findActor("txtBox"));
    this.textLabel = ((ShadowLabel)this.textBox.findActor("lbTxt"));
    
    GameUtil.disableChildren(this);
  }
  
  InputListener confirmListener = new InputListener()
  {
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
    {
      // The touch only removes the guide; the dialog underneath is left as it was.
      PropsGuidePage.this.remove();
      
      return false;
    }
  };
  
  private void showFinalStep()
  {
    ScreenManager.getTopScreen().addBlocking(this);
    
    addAction(Actions.delay(0.3F, new CallAction()
    {
      @Override
      public void invoke()
      {
        ScreenManager.getTopScreen().removeBlocking(PropsGuidePage.this);
        GameUtils.addActorListener(PropsGuidePage.this, PropsGuidePage.this.confirmListener);
      }
    }));
  }
  
  public void startPropsGuide()
  {
    HelpImageBox box = this.maskGroup;
    
    box.colorMaskOff = true;
    // The box copies aimBox's size before being centred on it, so the two match exactly.
    box.setSize(this.aimBox.getWidth(), this.aimBox.getHeight());
    GameUtil.centerOnBounds(this.maskGroup, this.aimBox);
    
    box.setRepeat(1);
    box.setPulseSpeed(5.0F);
    
    // After 0.2 s the box eases to scale 1 over 0.3 s.
    box.addAction(Actions.delay(0.2F, Actions.scaleTo(1.0F, 1.0F, 0.3F, Interpolation.pow2Out)));
    
    showFinalStep();
  }
}
