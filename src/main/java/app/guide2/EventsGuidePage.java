/*
 * Highlights the events menu button and, after a 0.3 s block on the top screen, waits for one
 * touch on the page. That touch removes the page, sets EventManager.loaded and selects tab 3. The
 * layout file supplies the text box, and highlightTarget pads and centres the pulsing mask box
 * over the button.
 */
package app.guide2;

import actions.CallAction;

import app.events.EventManager;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import app.scene.ScreenManager;
import app.scene3.MainStageScreen;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import app.ui.widgets.HelpImageBox;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import exec.GameUtils;

import game.util.GameUtil;

import ui.pages.MenuButton;

public class EventsGuidePage
  extends Group
{
  MainStageScreen gameUi;
  HelpImageBox maskGroup;
  Group textBox;
  ShadowLabel textLabel;
  
  public EventsGuidePage(MainStageScreen stageUi)
  {
    setTransform(false);
    setSize(stageUi.getWidth(), stageUi.getHeight());
    
    this.gameUi = stageUi;
    
    addActor(this.maskGroup = new HelpImageBox());
    



    // The layout must contain txtBox with an lbTxt child; the next two lines look them up by those
    // names.
    UiHelper.attachPage("ui_pages/guide/pageGuideEvents.json", this, null, false);
    this.textBox = ((Group)findActor("txtBox"));
    this.textLabel = ((ShadowLabel)this.textBox.findActor("lbTxt"));
    
    GameUtil.disableChildren(this);
  }
  
  /**
   * The only step of this guide: one touch ends it. Returning false leaves the touch unhandled, so
   * no touchUp reaches this listener.
   */
  InputListener confirmListener = new InputListener()
  {
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
    {
      EventsGuidePage.this.remove();
      
      EventManager.loaded = true;
      
      EventsGuidePage.this.gameUi.selectTab3();
      
      return false;
    }
  };
  
  /**
   * Centres the box on the target's stage-space centre (alignment 1 is Align.center) and makes it
   * 20 larger in each dimension. It pulses once and reaches scale 1 between 0.2 s and 0.5 s.
   */
  private void highlightTarget(HelpImageBox box, Actor target)
  {
    Vector2 v2 = GameUtils.getCenterInStage(target);
    
    box.colorMaskOff = true;
    box.setSize(target.getWidth() + 20.0F, target.getHeight() + 20.0F);
    box.setPosition(v2.x, v2.y, 1);
    
    box.setRepeat(1);
    box.setPulseSpeed(5.0F);
    
    box.addAction(Actions.delay(0.2F, Actions.scaleTo(1.0F, 1.0F, 0.3F, Interpolation.pow2Out)));
  }
  
  private void showFinalStep()
  {
    // The page is registered as blocking for 0.3 s. Only after that is confirmListener attached,
    // so touches in that window cannot end the guide.
    ScreenManager.getTopScreen().addBlocking(this);
    
    addAction(Actions.delay(0.3F, new CallAction()
    {
      @Override
      public void invoke()
      {
        ScreenManager.getTopScreen().removeBlocking(EventsGuidePage.this);
        GameUtils.addActorListener(EventsGuidePage.this, EventsGuidePage.this.confirmListener);
      }
    }));
  }
  
  public void startEventsGuide()
  {
    MenuButton button = this.gameUi.getStageController().getEventButton();
    highlightTarget(this.maskGroup, button);
    
    showFinalStep();
  }
}
