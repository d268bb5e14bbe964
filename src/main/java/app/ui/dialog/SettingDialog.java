/*
 * Settings dialog. buildContent looks up named actors from the layout, wraps the layout's avatar
 * image in an AvatarWidget, creates the sound, music and shake toggles and keeps one of two sign
 * buttons depending on platform. It then runs bindButtons, refreshInfo and createBalls in that
 * order. bindButtons attaches press handlers for contact, rename, restore, avatar, user-id copy,
 * close, privacy and account deletion. refreshInfo writes the name, id, avatar and version.
 * createBalls adds four invisible corner hit areas whose tap sequence opens the debug dialog.
 * refreshPlayerName is static and is also used by ProfileDialog.
 */
package app.ui.dialog;

import app.lorvidor.LorviDorManager;
import app.core.PaymentManager;
import app.core.UserManager;
import app.core2.AppConfig;
import app.debug.DebugConfig;
import app.debug.DebugFontManager;
import app.debug.Log;
import app.debug2.DebugDialog;
import app.pelrator.HighlightPressHandler;
import app.pelrator.PressHandler;
import app.store.GameSettings;
import app.travel.tier.TravelTierConstants;
import app.ui.text.ShadowLabel;
import app.ui.widgets.AvatarWidget;
import app.ui.widgets.BgmToggle;
import app.ui.widgets.HighlightedLabel;
import app.ui.widgets.LoginToggle;
import app.ui.widgets.SettingToggle;
import app.ui.widgets.SfxToggle;
import app.ui.widgets.SignOutToggle;
import app.ui.widgets.VoiceToggle;
import app.ui2.BaseDialog;
import app.player.PlayerProfile;
import actor.BoundBallActor;
import callback.ValueCallback;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import exec.GameUtils;
import exec.LabelFactory;
import com.badlogic.gdx.utils.Clipboard;
import game.config.MessageStrings;
import game.util.GameUtil;
import game.util.PlatformUtil;
import ui.layer.BaseLayer;
import fenvatix.ResultCode;
import fenvatix.ShowHideCallback;
import ui.widget.ImageActor;

public class SettingDialog extends BaseDialog
{
  Group dialogBox7;
  Group topBox;
  ImageActor closeButton8;
  Group contentBox;
  Group nameBox;
  Group avatarBox;
  ImageActor iconEditButton;
  ShadowLabel playerNameLabel;
  Group userIdBox;
  ShadowLabel userIdLabel;
  AvatarWidget avatarView;
  HighlightedLabel nameHighlight;
  BgmToggle musicToggle;
  VoiceToggle soundToggle;
  SfxToggle shakeToggle;
  Group contactButton;
  Group changeNameButton;
  Group restoreButton;
  Group deleteAccountButton;
  SettingToggle signButton;
  ShadowLabel versionLabel;
  Group bottomBox;
  Group privacyBox;
  /**
   * Four corner hit areas, indexed top-left, top-right, bottom-right and bottom-left, as placed by
   * layoutBalls.
   */
  Actor[] balls;
  /**
   * One listener is shared by all four corners, so its counter tracks taps across all of them.
   */
  ClickListener sequenceListener;

  private void bindButtons()
  {
    // Must run after buildContent has assigned every field used here, including signButton.
    this.playerNameLabel.autoFit = true;
    this.userIdLabel.autoFit = true;
    GameUtils.addActorListener(this.contactButton, new HighlightPressHandler()
    {

      @Override
      public void onActivate(Actor input)
      {
        (new ContactUsPage()).showNow();
      }
      
    });
    
    GameUtils.addActorListener(this.changeNameButton, new HighlightPressHandler()
    {

      @Override
      public void onActivate(Actor input)
      {
        SettingDialog.refreshPlayerName(playerNameLabel);
      }
      
    });
    GameUtils.addActorListener(this.restoreButton, new HighlightPressHandler()
    {

      @Override
      public void onActivate(Actor input)
      {

        PaymentManager.checkPendingPurchase();
      }
      
    });
    
    GameUtils.addActorListener(this.avatarBox, new PressHandler() {

      @Override
      public void onActivate(Actor input) {
         new AvatarSelectPage().showNow();
      }
    });
    
    this.signButton.refresh();
    GameUtils.addActorListener(this.userIdBox, new PressHandler()
    {
      @Override
      public void onActivate(Actor input)
      {
        // Copy the user id to the clipboard.
        try
        {
          // A null clipboard and any thrown exception both fall through to the failure message.
          // Success returns early, so only one message ever shows.
          Clipboard n = Gdx.app.getClipboard();
          if (n != null)
          {
            PlayerProfile player = UserManager.getPlayer();
            n.setContents(player.loadOrCreateUuid());
            GameUtils.showMessage(MessageStrings.uidCopied);
            return;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
          Log.error(":MainStagePageSetting", e);
        }

        GameUtils.showMessage(MessageStrings.uidCopyFailed);
      }
    });
    
    this.closeButton8.addListener(new HighlightPressHandler()
    {

      @Override
      public void onActivate(Actor input)
      {

        SettingDialog.this.tryHide(true);
      }
      
    });
   
    GameUtils.addActorListener(this.privacyBox, new HighlightPressHandler()
    {

      @Override
      public void onActivate(Actor input)
      {
        // Opens the privacy policy page in the system browser through libGDX.
        Gdx.net.openURI("https://policy.example/privacypolicy/privacypolicy.html");
      }
      
    });
    
    this.actions.addWithFlag(this.deleteAccountButton, true);
    GameUtils.addActorListener(this.deleteAccountButton, new HighlightPressHandler()
    {

      @Override
      public void onActivate(Actor input)
      {
        (new DeleteAccountDialog()).showNow();
      }
      
    });
    
    // The debug button is only created when debug fonts are enabled. Align 10 is top-left, which
    // puts its top-left corner 20 units in from the dialog's top-left corner.
    if(DebugFontManager.isDebugEnabled())
    {
      BoundBallActor debugActor = LabelFactory.createButton("[DEBUG]", 200.0F, 80.0F);
      this.dialogBox7.addActor(debugActor);
      debugActor.setPosition(20.0F, this.getHeight()-20.0F, 10);
      debugActor.setListener(new ValueCallback<Actor>()
      {

        @Override
        public void onResult(Actor arg)
        {

          new DebugDialog(SettingDialog.this).showNow();
        }
        
      });
    }
    // The sign button is shown only when DebugConfig.active is set. This must come before
    // updateDeleteAccountPosition, which reads that visibility.
    this.signButton.getRoot().setVisible(DebugConfig.active);
    this.updateDeleteAccountPosition();
  }

  private void createBalls()
  {
    this.balls = new Actor[4];
    // Tapping the four corner actors in the right order opens the debug dialog.
    this.sequenceListener = new ClickListener()
    {
      // Count of correct taps so far, from 0 to 11. The sequence is each corner twice in the order
      // 0, 1, 2, 3, then each corner once more, twelve taps in all. Any tap out of turn resets p
      // to 0 without counting, even a tap on corner 0, so a fresh start needs a new first tap.
      int p = 0;
      @Override
      public void clicked(InputEvent event, float x, float y)
      {

        Actor target = event.getTarget();
        if (target == SettingDialog.this.balls[0])
        {
          // For example, taps on 0, 0, 1, 1 move p through 1, 2, 3 and 4. At p 4, a tap on corner
          // 2 continues the sequence, while a tap on corner 0 resets it.
          if ((this.p == 0) || (this.p == 1))
          {
            this.p = p + 1;
          }
          else if (this.p == 8)
          {
            this.p = p + 1;
          }
          else
          {
            this.p = 0;
          }
        }
        else if (target == SettingDialog.this.balls[1])
        {
          if ((this.p == 2) || (this.p == 3))
          {
            this.p = p + 1;
          }
          else if (this.p == 9)
          {
            this.p = p + 1;
          }
          else
          {
            this.p = 0;
          }
        }
        else if (target == SettingDialog.this.balls[2])
        {
          if ((this.p == 4) || (this.p == 5))
          {
            this.p = p + 1;
          }
          else if (this.p == 10)
          {
            this.p = p + 1;
          }
          else
          {
            this.p = 0;
          }
        }
        else if (target == SettingDialog.this.balls[3])
        {
          if ((this.p == 6) || (this.p == 7))
          {
            this.p = p + 1;
          }
          else if (this.p == 11)
          {
            // The twelfth tap opens the dialog without advancing p, so further taps on corner 3
            // keep opening it until a tap on another corner resets the count.
            new DebugDialog(SettingDialog.this).showNow();
          }
          else
          {
            this.p = 0;
          }
        }
      }
    };
    for (int i = 0; i < this.balls.length; i++)
    {
      // A bare Actor draws nothing, so each 140×140 corner is an invisible hit area; debug()
      // outlines it when DebugConfig.active is set.
      Actor sprite = new Actor();
      sprite.setSize(140.0F, 140.0F);
      
      this.dialogBox7.addActor(sprite);
      sprite.addListener(this.sequenceListener);
      if(DebugConfig.active)
      {
        sprite.debug();
      }
      this.balls[i] = sprite;
    }
    // Positioned now, and again on every onShowStarted.
    this.layoutBalls();
  }

  /** Shows the player's current name, id, avatar and version again. */
  public void refresh()
  {
    this.refreshInfo();
  }

  private void refreshInfo()
  {
    PlayerProfile player = UserManager.getPlayer();

    this.playerNameLabel.setText(UserManager.getNickName());
    this.userIdLabel.setText(player.loadOrCreateUuid());
    this.avatarView.refresh();
    // Same plain-versus-highlighted name rule as in ProfileDialog, applied again on every refresh;
    // unlike there, no golden-name prompt is handled here.
    if(LorviDorManager.isExpired())
    {
      this.nameHighlight.setVisible(true);
      this.playerNameLabel.setVisible(false);
    }
    else
    {
      this.nameHighlight.setVisible(false);
      this.playerNameLabel.setVisible(true);
    }
    // The 1-based position of the running application type in libGDX's ApplicationType enum. It is
    // shown in parentheses after AppConfig.scale, as in "ver.<scale>(n)".
    int code = Gdx.app.getType().ordinal() + 1;
    this.versionLabel.setText(String.valueOf(String.valueOf((new StringBuilder()).append("ver.").append(AppConfig.scale).append("(").append(code).append(")"))));
    this.updateDeleteAccountPosition();
  }
  
  public static void refreshPlayerName(ShadowLabel label)
  {
    ui.layer.BaseDialog dialog = null;
    // Once the nickname-set flag is true, EditNameCostDialog is shown; before that, EditNameDialog
    // is shown.
    if(GameSettings.getNicknameSet().getBoolean())
    {
      dialog = new EditNameCostDialog();
    }
    else
    {
      dialog = new EditNameDialog();
    }
    dialog.showNow();
    // Fires once, when the edit dialog's hide is called, and copies the current nickname into the
    // label whether or not it changed.
    dialog.addEvent(new ShowHideCallback(ShowHideCallback.ShowHideState.CallOnce_HideCalled)
    {

      @Override
      public void onResult(ui.layer.BaseDialog dialog)
      {
        
        label.setText(UserManager.getNickName());
      }
      
    });
  }

  private void layoutBalls()
  {
    // Does nothing until createBalls has filled the array, so an earlier call has no effect.
    if (this.balls != null)
    {
      Actor a0 = this.balls[0];
      if (a0 != null)
      {
        // Alignments 10, 18, 20 and 12 are top-left, top-right, bottom-right and bottom-left,
        // which pins each area inside its corner. The top two sit 10 above topBox's y.
        a0.setPosition(0.0F, this.topBox.getY() + 10.0F, 10);
        Actor a1 = this.balls[1];
        a1.setPosition(this.dialogBox7.getWidth(), this.topBox.getY() + 10.0F, 18);
        Actor a2 = this.balls[2];
        a2.setPosition(this.dialogBox7.getWidth(), 0.0F, 20);
        Actor a3 = this.balls[3];
        a3.setPosition(0.0F, 0.0F, 12);
      }
    }
  }

  @Override
  protected void buildContent()
  {
    this.dialogBox7 = this.findActor("dialogBox");
    this.topBox = this.findActor("topBox");
    GameUtils.resetPosition(this.actions, this.dialogBox7);
    this.contentBox = this.findActor("contentBox");
    this.nameBox = this.contentBox.findActor("nameBox");
    this.avatarBox = this.nameBox.findActor("avatarBox");
    this.iconEditButton = this.avatarBox.findActor("iconEdit");
    // The layout's avatar image is kept and driven by the AvatarWidget, while its frame picture is
    // removed.
    ImageActor avatarView = this.avatarBox.findActor("avatarPic");
    ImageActor avatarBoxPic = this.avatarBox.findActor("avatarBoxPic");
    this.userIdBox = this.nameBox.findActor("userIdBox");
    this.playerNameLabel = this.nameBox.findActor("lbPlayerName");
    this.userIdLabel = this.nameBox.findActor("lbUserId");
    avatarBoxPic.remove();
    this.avatarView = new AvatarWidget();
    this.avatarView.setAvatar(avatarView);
    this.avatarView.refresh();
    this.nameHighlight = new HighlightedLabel(this.playerNameLabel);
    this.playerNameLabel.getParent().addActorAfter(this.playerNameLabel, this.nameHighlight);
    GameUtil.disableActor(this.nameHighlight);
    GameUtil.centerOnBounds(this.nameHighlight, this.playerNameLabel);
    this.nameHighlight.autoUpdate = true;
    this.nameHighlight.getLabel().autoFit=true;
    this.soundToggle = new VoiceToggle(this.contentBox.findActor("btnSound"));
    this.musicToggle = new BgmToggle(this.contentBox.findActor("btnMusic"));
    this.shakeToggle = new SfxToggle(this.contentBox.findActor("btnShake"));
    this.contactButton = this.contentBox.findActor("btnContact");
    this.changeNameButton = this.contentBox.findActor("btnChangeName");
    this.restoreButton = this.contentBox.findActor("btnRestore");
    this.deleteAccountButton = this.contentBox.findActor("btnDeleteAccount");
    SettingToggle android = new SignOutToggle(this.contentBox.findActor("btnSign"));
    SettingToggle ios = new LoginToggle(this.contentBox.findActor("btnSignFacebook"));
    // iOS and desktop keep the SignOutToggle button, and every other platform keeps the
    // LoginToggle one. The root of the unused button is removed from its parent.
    if (PlatformUtil.isIOS() || PlatformUtil.isDesktop())
    {
      ios.getRoot().remove();
      this.signButton = android;
    }
    else
    {
      android.getRoot().remove();
      this.signButton = ios;
    }
    this.signButton.onClick();
    this.closeButton8 = this.dialogBox7.findActor("btnClose");
    this.bottomBox = this.contentBox.findActor("bottomBox");
    this.privacyBox = this.bottomBox.findActor("privacyBox");
    this.versionLabel = this.bottomBox.findActor("lbVersion");
    // Order matters here. bindButtons needs signButton and the nodes found above, refreshInfo
    // needs avatarView, nameHighlight and versionLabel, and createBalls needs dialogBox7 and
    // topBox.
    this.bindButtons();
    this.refreshInfo();
    this.createBalls();
  }

  @Override
  public String getLayoutPath()
  {
    return "ui_pages/main_stage/setting/pageDialogSetting.json";
  }

  public void updateDeleteAccountPosition()
  {
    // When the sign button is hidden, the delete button's top takes the sign button's top and
    // fills its slot. Otherwise, the delete button's top sits 20 below the sign button's bottom.
    if (!this.signButton.getRoot().isVisible())
    {
      this.deleteAccountButton.setY(this.signButton.getRoot().getTop(), 2);
    }
    else
    {
      this.deleteAccountButton.setY(this.signButton.getRoot().getY() - 20.0F, 2);
    }
  }

  @Override
  public void onShowStarted()
  {
    super.onShowStarted();
    // Plays the dialog's action set, then repositions the corners for the current size.
    this.actions.play(this);
    this.layoutBalls();
  }

  @Override
  public void onLayerEvent(ResultCode c)
  {
    // tierOne refreshes the avatar and tierTwo the nickname; other codes are ignored.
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
