/*
 * Profile dialog that fills named actors from its layout file with the player's nickname, avatar,
 * level and statistics, and wires presses on the name, avatar, golden-name prompt and close
 * button. The nickname shows either as the plain label or as a highlighted copy, chosen by
 * LorviDorManager state. The golden-name prompt opens a purchase dialog and reopens the profile
 * once that state has become expired. onLayerEvent later refreshes just the avatar or just the
 * name, depending on the ResultCode received.
 */
package app.ui.dialog;

import app.lorvidor.LorviDorManager;
import app.callbacks.CallOnceHideDoneTask;
import app.card.CardManager;
import app.champion.ChampionPage;
import app.core.LevelManager;
import app.core.UserManager;
import app.pelrator.HighlightPressHandler;
import app.store.GameSettings;
import app.travel.tier.TravelTierConstants;
import app.ui.text.ShadowLabel;
import app.ui.widgets.AvatarWidget;
import app.ui.widgets.HighlightedLabel;
import app.ui2.BaseDialog;
import bravarex.BuyVipDialog;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import exec.GameUtils;
import game.util.GameUtil;
import ui.layer.BaseLayer;
import fenvatix.ResultCode;
import ui.widget.ImageActor;

public class ProfileDialog extends BaseDialog
{
  Group dialogTopBox;
  ShadowLabel titleLabel3;
  ImageActor closeButton7;
  Group contentBox;
  Group nameBox;
  Group nameEditBox;
  ImageActor nameEditBg;
  ShadowLabel playerNameLabel;
  ImageActor signEditButton;
  Group avatarBox;
  ImageActor iconEditButton;
  ShadowLabel goldenNameLabel;
  Group flagBox;
  ShadowLabel levelCountLabel;
  Group commonBox;
  ShadowLabel firstTryLabel;
  ShadowLabel continueLabel;
  ShadowLabel cardLabel;
  Group championBox;
  ShadowLabel bestChampionLabel;
  ShadowLabel championLabel;
  HighlightedLabel nameHighlight;
  AvatarWidget avatarView;

  @Override
  protected void buildContent()
  {
    // Every later lookup walks down from dialogBox, so the actor names must match the layout
    // returned by getLayoutPath.
    this.dialogBox = this.findActor("dialogBox");
    
    this.dialogTopBox = this.dialogBox.findActor("topBox");
    GameUtils.resetPosition(this.actions, this.dialogBox);
    this.titleLabel3 = this.dialogTopBox.findActor("lbTopTitle");
    this.closeButton7 = this.dialogTopBox.findActor("btnClose");
    this.contentBox = this.dialogBox.findActor("contentBox");
    this.nameBox = this.contentBox.findActor("nameBox");
    this.nameEditBox = this.nameBox.findActor("nameEditBox");
    this.nameEditBg = this.nameEditBox.findActor("nameEditBoxBg");
    this.playerNameLabel = this.nameEditBox.findActor("lbPlayerName");
    this.signEditButton = this.nameEditBox.findActor("signBtnEdit");

    this.avatarBox = this.nameBox.findActor("avatarBox");
    this.iconEditButton = this.avatarBox.findActor("iconEdit");

    this.goldenNameLabel = this.nameBox.findActor("lbTxtGetGoldenName");
    this.flagBox = this.nameBox.findActor("picFlagBox");
    this.levelCountLabel = this.flagBox.findActor("lbLevelCount");
    this.commonBox = this.contentBox.findActor("boxCommon");
    this.firstTryLabel = this.commonBox.findActor("lbRCPassLvFirstTry");
    this.continueLabel = this.commonBox.findActor("lbRCPassLvContinue");
    this.cardLabel = this.commonBox.findActor("lbRCCard");
    this.championBox = this.contentBox.findActor("boxChampioin");
    this.bestChampionLabel = this.championBox.findActor("lbRCBestChampion");
    this.championLabel = this.championBox.findActor("lbRCChampion");
    // Pressing anywhere in the name edit box starts the rename flow shared with SettingDialog.
    GameUtils.addActorListener(this.nameEditBox, new HighlightPressHandler()
    {

      @Override
      public void onActivate(Actor input)
      {

        // Opens a name-edit dialog and writes the new nickname into this label when that dialog
        // hides.
        SettingDialog.refreshPlayerName(playerNameLabel);
      }
      
    });
    
    this.playerNameLabel.setText(UserManager.getNickName());
    // The highlighted copy is inserted directly after the plain label in the same parent, so it
    // draws above it, and it is centred on the label's bounds.
    this.nameHighlight = new HighlightedLabel(this.playerNameLabel);
    this.playerNameLabel.getParent().addActorAfter(this.playerNameLabel, this.nameHighlight);
    GameUtil.disableActor(this.nameHighlight);
    GameUtil.centerOnBounds(this.nameHighlight, this.playerNameLabel);
    this.nameHighlight.autoUpdate = true;
    this.nameHighlight.getLabel().autoFit=true;
    this.actions.add(this.avatarBox);
    // The first two children of the avatar box are removed. The AvatarWidget, sized to the box,
    // takes index 0, so it draws beneath any remaining children.
    this.avatarBox.removeActorAt(0, false);
    this.avatarBox.removeActorAt(0, false);
    this.avatarView = new AvatarWidget();
    this.avatarView.setSize(this.avatarBox.getWidth(), this.avatarBox.getHeight());
    this.avatarView.refresh();
    this.avatarBox.addActorAt(0, this.avatarView);
    
    // Hidden by default; it is only shown and made clickable in the not-expired but running state
    // below.
    this.goldenNameLabel.setVisible(false);
    // The highlighted name and the plain name are always toggled opposite each other, keyed on
    // LorviDorManager.isExpired().
    if(LorviDorManager.isExpired())
    {
      this.nameHighlight.setVisible(true);
      this.playerNameLabel.setVisible(false);
    }
    else
    {
      this.nameHighlight.setVisible(false);
      this.playerNameLabel.setVisible(true);
      if(LorviDorManager.isRunning())
      {
        this.goldenNameLabel.setVisible(true);
        GameUtil.enableActor(this.goldenNameLabel);
        this.goldenNameLabel.addListener(new HighlightPressHandler()
        {

          @Override
          public void onActivate(Actor input)
          {
            ui.layer.BaseDialog dialog = new BuyVipDialog(LorviDorManager.getInstance().getFlow(), null);
            dialog.showNow();
            // Runs once, when the purchase dialog finishes hiding; if the state has not become
            // expired, the profile stays as it is.
            dialog.addEvent(new CallOnceHideDoneTask()
            {

              @Override
              public void onResult(ui.layer.BaseDialog dialog)
              {
                // Reopen the profile so the golden name shows after a purchase.
                if(LorviDorManager.isExpired())
                {
                  // Closes this dialog before showing a fresh one, which builds the name area
                  // through the expired branch.
                  ProfileDialog.this.close(false);
                  (new ProfileDialog()).showNow();
                }
              }
              
            });
          }
          
        });
      }
    }
    
    // The listener sits on the avatar box itself, so presses that land on its child actors bubble
    // up to it and also open avatar selection.
    GameUtils.addActorListener(this.avatarBox, new HighlightPressHandler()
    {

      @Override
      public void onActivate(Actor input)
      {
        (new AvatarSelectPage()).showNow();
      }
      
    });
    
    // Statistics are read once here; only the avatar and the name are refreshed later, through
    // onLayerEvent.
    this.levelCountLabel.setText(LevelManager.getCurrentLevelValue());
    this.bestChampionLabel.setText(ChampionPage.syncRewardCount());
    this.championLabel.setText(ChampionPage.getChampionScore());
    this.firstTryLabel.setText(GameSettings.getPlvFirstTry().getInt());
    this.continueLabel.setText(GameSettings.getPlvContinue().getInt());
    // Shows owned over total cards; for example, 12 owned of 40 gives "12/40".
    this.cardLabel.setText(String.valueOf(String.valueOf((new StringBuilder()).append(CardManager.getOwnedCardCount()).append("/").append(CardManager.getTotalCardCount()))));
    this.closeButton7.addListener(new HighlightPressHandler()
    {

      @Override
      public void onActivate(Actor input)
      {
        ProfileDialog.this.tryHide(true);
      }
      
    });
  }

  @Override
  public String getLayoutPath()
  {
    return "ui_pages/main_stage/setting/pageDialogProfile.json";
  }
  
  @Override
  public void onLayerEvent(ResultCode c)
  {
    // tierOne refreshes only the avatar and tierTwo only the nickname; any other code is ignored.
    if (c == TravelTierConstants.tierOne)
    {
      this.avatarView.refresh();
    }
    else if (c == TravelTierConstants.tierTwo)
    {
      this.playerNameLabel.setText(UserManager.getNickName());
    }
  }

}
