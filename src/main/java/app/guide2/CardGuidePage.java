/*
 * Walks the player through the card tab in two touches. startCardGuide highlights the card menu
 * button and, after a short blocking delay, waits for a touch. That touch removes the page, opens
 * tab 4 with the card page animated in, and 2.2 s later shows a card reward dialog. When that
 * dialog hides, showHandStep puts the page back with a bouncing hand over the card page's target
 * and a guide step. A second touch removes the page and calls hideAll on the card page.
 */
package app.guide2;

import actions.CallAction;

import app.callbacks.CallOnceHideDoneTask;
import app.card.ui.RewardCardsPage;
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

import ui.layer.BaseDialog;
import ui.pages.MenuButton;

public class CardGuidePage
  extends Group
{
  MainStageScreen gameUi;
  /**
   * Highlight box drawn over the current target; showHandStep replaces it with a fresh box.
   */
  HelpImageBox maskGroup;
  Group textBox;
  ShadowLabel textLabel;
  
  public CardGuidePage(MainStageScreen stageUi)
  {
    setTransform(false);
    setSize(stageUi.getWidth(), stageUi.getHeight());
    
    this.gameUi = stageUi;
    
    addActor(this.maskGroup = new HelpImageBox());
    

    // Loads the page layout into this group. It must contain an actor named txtBox holding one
    // named lbTxt, which the next two lines look up and cast.
    UiHelper.attachPage("ui_pages/guide/pageGuideCards.json", this, null, false);
    this.textBox = ((Group)findActor("txtBox"));
    this.textLabel = ((ShadowLabel)this.textBox.findActor("lbTxt"));
    
    GameUtil.disableChildren(this);
  }
  
  /**
   * Handles the first touch: leaves the guide page and opens tab 4 with the card page refreshed
   * and animated in, then queues the reward effect.
   */
  InputListener confirmListener = new InputListener()
  {
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
    {
      CardGuidePage.this.remove();
      
      CardGuidePage.this.gameUi.selectTab4();
      CardGuidePage.this.gameUi.getCardPage().refresh();
      CardGuidePage.this.gameUi.getCardPage().showAnimated();
      CardGuidePage.this.gameUi.setTab(4);
      
      // A bare actor sized to the whole screen sits on top of gameUi during the 2.2 s wait, so
      // touches hit it rather than the widgets beneath. It is removed just before the reward
      // shows.
      final Actor cover = new Actor();
      cover.setSize(CardGuidePage.this.gameUi.getWidth(), CardGuidePage.this.gameUi.getHeight());
      CardGuidePage.this.gameUi.addActor(cover);
      
      CardGuidePage.this.gameUi.addAction(Actions.delay(2.2F, new CallAction()
      {
        @Override
        public void invoke()
        {
          cover.remove();
          
          CardGuidePage.this.showCompleteEffect();
        }
      }));
      
      // Returning false from a scene2d touchDown leaves the touch unhandled, so this listener
      // receives no touchUp or drag for it.
      return false;
    }
  };
  
  /**
   * Handles the second touch, attached in showHandStep: it removes the page again and calls
   * hideAll on the card page.
   */
  InputListener confirmStepListener = new InputListener()
  {
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
    {
      CardGuidePage.this.remove();
      
      CardGuidePage.this.gameUi.getCardPage().hideAll();
      
      return false;
    }
  };
  
  /**
   * Shows a reward dialog centred on the page. Its hide callback refreshes the card page, keeps
   * tab 4 selected and moves on to showHandStep.
   */
  private void showCompleteEffect()
  {
    RewardCardsPage rcp = new RewardCardsPage();
    rcp.addCardGet(4, getWidth() / 2.0F, getHeight() / 2.0F);
    rcp.showNow();
    rcp.addEvent(new CallOnceHideDoneTask()
    {
      @Override
      public void onHidden(BaseDialog dialog)
      {
        CardGuidePage.this.gameUi.getCardPage().refresh();
        
        CardGuidePage.this.gameUi.setTab(4);
        
        CardGuidePage.this.showHandStep();
      }
    });
  }
  
  /**
   * Centres box on the target's stage-space centre and makes it 20 larger in width and height,
   * which gives 10 of padding on each side. The box is then set to pulse once at speed 5.
   */
  private void highlightTarget(HelpImageBox box, Actor target)
  {
    Vector2 v2 = GameUtils.getCenterInStage(target);
    
    box.colorMaskOff = true;
    box.setSize(target.getWidth() + 20.0F, target.getHeight() + 20.0F);
    // Alignment 1 is libGDX Align.center, so (v2.x, v2.y) becomes the box centre.
    box.setPosition(v2.x, v2.y, 1);
    
    box.setRepeat(1);
    box.setPulseSpeed(5.0F);
    
    // After 0.2 s the box eases to scale 1 over 0.3 s.
    box.addAction(Actions.delay(0.2F, Actions.scaleTo(1.0F, 1.0F, 0.3F, Interpolation.pow2Out)));
  }
  
  protected void showHandStep()
  {
    this.gameUi.addActor(this);
    // libGDX Group.clear drops every child, action and listener. This removes the earlier
    // highlight, the layout widgets and confirmListener before the second step is built.
    clear();
    
    this.maskGroup.remove();
    addActor(this.maskGroup = new HelpImageBox());
    GameUtil.disableActor(this.maskGroup);
    
    // The target comes from the card page, which is on screen by now because confirmListener
    // opened tab 4.
    Actor target = this.gameUi.getCardPage().getCardTarget();
    highlightTarget(this.maskGroup, target);
    
    Vector2 v2 = GameUtils.getCenterInStage(target);
    
    Actor hand = GameUtil.newImage("image/ui/guide/help-shouzhi.png");
    GameUtil.disableActor(hand);
    addActor(hand);
    // Alignment 10 is Align.top | Align.left, so the hand's top-left corner sits at the target
    // centre. It is then shifted 60 right and 100 down.
    hand.setPosition(v2.x, v2.y, 10);
    hand.moveBy(60.0F, -100.0F);
    
    Interpolation easing = Interpolation.sineOut;
    // Loops every 0.5 s: 0.25 s to the target centre, then 0.25 s back to the offset.
    hand.addAction(Actions.forever(Actions.sequence(Actions.moveBy(-60.0F, 100.0F, 0.25F, easing), Actions.moveBy(60.0F, -100.0F, 0.25F, easing))));
    

    this.gameUi.addPage(this);
    
    // No listener is on the page until this fires 0.3 s later, so touches in that window do not
    // end the step.
    addAction(Actions.delay(0.3F, new CallAction()
    {
      @Override
      public void invoke()
      {
        CardGuidePage.this.gameUi.showGuideStep("CardGuideStep4");
        GameUtils.addActorListener(CardGuidePage.this, CardGuidePage.this.confirmStepListener);
      }
    }));
  }
  
  private void showFinalStep()
  {
    // Registers the page as blocking on the top screen for 0.3 s, then unregisters it and attaches
    // confirmListener.
    ScreenManager.getTopScreen().addBlocking(this);
    
    addAction(Actions.delay(0.3F, new CallAction()
    {
      @Override
      public void invoke()
      {
        ScreenManager.getTopScreen().removeBlocking(CardGuidePage.this);
        GameUtils.addActorListener(CardGuidePage.this, CardGuidePage.this.confirmListener);
      }
    }));
  }
  
  /**
   * Entry point: highlights the card button from the stage controller and starts the 0.3 s delay
   * before the first touch is accepted.
   */
  public void startCardGuide()
  {
    MenuButton button = this.gameUi.getStageController().getCardButton();
    highlightTarget(this.maskGroup, button);
    
    showFinalStep();
  }
}
