/*
 * Points at the enter button of an AreaBox with a padded, pulsing highlight and a bouncing hand.
 * It then waits for one touch on the page, which removes the page and calls enterIfReady on that
 * box. Unlike the other guide pages it loads no layout file, and it takes the screen from
 * MainStageScreen.getInstance, so that instance must exist before construction.
 */
package app.guide2;

import actions.CallAction;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import app.scene.ScreenManager;
import app.scene3.MainStageScreen;
import app.mimedex.AreaBox;
import app.ui.widgets.HelpImageBox;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import exec.GameUtils;

import game.util.GameUtil;

public class ItemGuidePage
  extends Group
{
  MainStageScreen gameUi;
  HelpImageBox maskGroup;
  AreaBox propsPage;
  
  public ItemGuidePage(AreaBox itemPage)
  {
    setTransform(false);
    
    this.propsPage = itemPage;
    
    this.gameUi = MainStageScreen.getInstance();
    
    // The page takes the shared screen's full size.
    setSize(this.gameUi.getWidth(), this.gameUi.getHeight());
    
    addActor(this.maskGroup = new HelpImageBox());
    
    GameUtil.disableChildren(this);
  }
  
  /**
   * Attached only after the 0.3 s block; the area entry itself is left to enterIfReady.
   */
  InputListener confirmListener = new InputListener()
  {
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
    {
      ItemGuidePage.this.remove();
      

      ItemGuidePage.this.propsPage.enterIfReady();
      
      return false;
    }
  };
  
  /**
   * Combines the highlight and the hand. The box is centred on the target (alignment 1) and 20
   * larger each way. The hand's top-left corner (alignment 10) starts at the target centre, offset
   * 60 right and 100 down, and loops between the two positions every 0.5 s.
   */
  private void highlightWithHand(HelpImageBox box, Actor target)
  {
    Vector2 v2 = GameUtils.getCenterInStage(target);
    
    box.colorMaskOff = true;
    box.setSize(target.getWidth() + 20.0F, target.getHeight() + 20.0F);
    box.setPosition(v2.x, v2.y, 1);
    
    Actor hand = GameUtil.newImage("image/ui/guide/help-shouzhi.png");
    GameUtil.disableActor(hand);
    addActor(hand);
    hand.setPosition(v2.x, v2.y, 10);
    hand.moveBy(60.0F, -100.0F);
    
    Interpolation easing = Interpolation.sineOut;
    hand.addAction(Actions.forever(Actions.sequence(Actions.moveBy(-60.0F, 100.0F, 0.25F, easing), Actions.moveBy(60.0F, -100.0F, 0.25F, easing))));
    

    box.setRepeat(1);
    box.setPulseSpeed(5.0F);
    
    box.addAction(Actions.delay(0.2F, Actions.scaleTo(1.0F, 1.0F, 0.3F, Interpolation.pow2Out)));
  }
  
  private void showFinalStep()
  {
    ScreenManager.getTopScreen().addBlocking(this);
    
    addAction(Actions.delay(0.3F, new CallAction()
    {
      @Override
      public void invoke()
      {
        ScreenManager.getTopScreen().removeBlocking(ItemGuidePage.this);
        GameUtils.addActorListener(ItemGuidePage.this, ItemGuidePage.this.confirmListener);
      }
    }));
  }
  
  public void startItemGuide()
  {
    // The enter button's stage-space centre positions both the box and the hand.
    Group target = this.propsPage.getEnterButton();
    highlightWithHand(this.maskGroup, target);
    
    showFinalStep();
  }
}
