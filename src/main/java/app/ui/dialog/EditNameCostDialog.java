/*
 * Lets the player change their nickname for 500 coins. The field starts with the current nickname,
 * takes at most 16 characters from a fixed ASCII set and opens the platform's default on-screen
 * keyboard. On OK the name is checked for blankness and length, then the coin balance is checked.
 * Coins are spent and reported, and the new name is stored and flagged as set. The avatar name is
 * then pushed to the server, the rank page is marked for refresh, a tier event is dispatched and
 * the dialog hides. Hiding by any path also marks the nickname as set and closes the keyboard.
 */
package app.ui.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import app.core.LevelManager;
import app.core.UserManager;
import app.debug.Log;
import app.font.FontProvider;
import app.mainpage.RankPage;
import app.model.UploadTag;
import app.net.NetManager;
import app.pelrator.HighlightPressHandler;
import app.scene.ScreenManager;
import app.store.GameSettings;
import app.travel.tier.TravelTierConstants;
import app.ui2.BaseDialog;
import exec.GameUtils;
import exec.WalletUtils;
import game.config.MessageStrings;
import game.manager.ResourceManager;
import game.util.GameUtil;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.OnscreenKeyboard;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldFilter;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;

public class EditNameCostDialog
    extends BaseDialog {

  Image background6;
  TextField nameField;
  Group okButton;
  OnscreenKeyboard keyboardListener;

  public EditNameCostDialog() {

  }

  @Override
  protected void buildContent() {
    this.hidePrevious = false;
    bindNodes();
    background6 = (Image)dialogBox.findActor("inputBoxBg");
    okButton = (Group)dialogBox.findActor("btnOK");

    Log.debug(":DialogEditNameCost", "KeyBoard INIT.");
    // Routes the field's keyboard requests to Gdx.input with the default keyboard type.
    // hideAnimated uses the same listener to close the keyboard.
    this.keyboardListener = new OnscreenKeyboard() {
      @Override
      public void show(boolean visible) {
        Log.debug(":DialogEditNameCost", "Keyboard Visible[" + visible + "] Called");
        Gdx.input.setOnscreenKeyboardVisible(visible, Input.OnscreenKeyboardType.Default);
      }
    };
    Log.debug(":DialogEditNameCost", "Start init tfNameBox");
    this.nameField = new TextField(
        UserManager.getNickName(),
        new TextFieldStyle(
            FontProvider.getNormalFont(),
            Color.WHITE,
            GameUtil.loadTextureRegion("image/ui/set/edit_cursor.png"),
            GameUtil.loadTextureRegion("image/ui/set/edit_selected.png"),
            ResourceManager.getCache().getTextFieldBackground()
        )
    );
    Log.debug(":DialogEditNameCost", "tfNameBox OK");
    this.nameField.setOnscreenKeyboard(this.keyboardListener);
    // 30 units narrower than the input box and 80% of its height.
    this.nameField.setSize(background6.getWidth() - 30, background6.getHeight() * 0.8f);
    this.nameField.setMaxLength(16);
    this.nameField.setTextFieldFilter(new TextFieldFilter() {
      @Override
      public boolean acceptChar(TextField textField, char c) {
        // Any character not in this string is dropped as it is typed, so letters outside A-Z and
        // a-z cannot be entered.
        String validChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890!?.,;:()[]{}<>|@$-%+=#_&~* ";
        return validChars.indexOf(c) >= 0;
      }
    });
    this.dialogBox.addActor(this.nameField);
    GameUtil.centerOnBounds(this.nameField, background6);

    GameUtils.addActorListener(okButton, new HighlightPressHandler() {
      @Override
      public void onActivate(Actor actor) {
        String inputName = EditNameCostDialog.this.nameField.getText();
        // Rejects both "" and names made only of spaces such as "   ", because the trimmed text is
        // tested too.
        if (GameUtil.isEmptyString(inputName) || GameUtil.isEmptyString(inputName.trim())) {
          GameUtils.showMessage(MessageStrings.nameLengthPrefix + "16)");
          return;
        }
        // setMaxLength limits typing. This check rejects any longer text with the same message.
        if (inputName.length() > 16) {
          GameUtils.showMessage(MessageStrings.nameLengthPrefix + "16)");
          return;
        }
        // The balance is checked before anything changes, so with 499 coins no coins are spent and
        // the name stays the same.
        if (WalletUtils.getBalance() < 500) {
          GameUtils.showMessage(MessageStrings.moreCoinsHint);
          return;
        }
        // Coins are spent before the name is stored. The spend is reported with the current level
        // value.
        WalletUtils.spend(500);
        UploadTag.reportUseCoin(500, "changeName", LevelManager.getCurrentLevelValue());
        UserManager.setNickName(inputName);
        GameSettings.getNicknameSet().setValue(true).flush();
        // Reloads the field from UserManager so it shows the name as stored.
        EditNameCostDialog.this.nameField.setText(UserManager.getNickName());
        NetManager.updateAvatarName();
        RankPage.setForceRefresh(true);
        ScreenManager.dispatchEvent(TravelTierConstants.tierTwo);
        tryHide(true);
      }
    });
    this.popupEffect.setVisible(true);
    this.popupEffect.getLeftPanel();
    Log.debug(":DialogEditNameCost", "INIT DONE.");
  }

  @Override
  public String getLayoutPath() {
    return "ui_pages/main_stage/setting/pageDialogInputNameCost.json";
  }

  @Override
  protected void hideAnimated() {
    // Closing marks the nickname as set even when no rename happened, so the flag is true after
    // any hide of this dialog.
    if (!GameSettings.getNicknameSet().getValue()) {
      GameSettings.getNicknameSet().setValue(true).flush();
    }
    // The keyboard is closed before the hide animation starts.
    this.keyboardListener.show(false);
    super.hideAnimated();
  }
}
