/*
 * Lets the player change their nickname for free, with the same input rules as the paid dialog: at
 * most 16 characters from a fixed ASCII set, entered through the default on-screen keyboard. It
 * has two modes, chosen by which tip label is visible. The normal mode shows "tex1".
 * showInputState switches to "tex2", shows an empty field with a hint when no nickname has been
 * set yet, and turns off auto-hide. OK validates the name, stores it and pushes it to the server,
 * dispatches a tier event and hides.
 */
package app.ui.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import app.core.UserManager;
import app.debug.Log;
import app.font.FontProvider;
import app.mainpage.RankPage;
import app.net.NetManager;
import app.pelrator.HighlightPressHandler;
import app.store.GameSettings;
import app.ui2.BaseDialog;
import app.travel.tier.TravelTierConstants;
import app.scene.ScreenManager;
import exec.GameUtils;
import game.config.MessageStrings;
import game.manager.ResourceManager;
import game.util.GameUtil;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.OnscreenKeyboard;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldFilter;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;

public class EditNameDialog
    extends BaseDialog {

  Image background5;
  TextField nameField;
  Group okButton;
  OnscreenKeyboard keyboardListener;
  Group tipLabelOne;
  Group tipLabelTwo;

  public EditNameDialog() {
  }

  @Override
  protected void buildContent() {
    this.hidePrevious = false;
    bindNodes();

    background5 = (Image)dialogBox.findActor("inputBoxBg");
    okButton = (Group)dialogBox.findActor("btnOK");
    tipLabelOne = (Group)dialogBox.findActor("tex1");
    tipLabelTwo = (Group)dialogBox.findActor("tex2");
    // "tex2" starts hidden. Its visibility is the mode flag read by the OK handler and by
    // hideAnimated.
    tipLabelTwo.setVisible(false);
    Log.debug(":DialogEditName", "KeyBoard INIT.");
    // Routes the field's keyboard requests to Gdx.input. hideAnimated uses this listener to close
    // the keyboard.
    this.keyboardListener = new OnscreenKeyboard() {
      @Override
      public void show(boolean visible) {
        Log.debug(":DialogEditName", "Keyboard Visible[" + visible + "] Called");
        Gdx.input.setOnscreenKeyboardVisible(visible, Input.OnscreenKeyboardType.Default);
      }
    };
    Log.debug(":DialogEditName", "Start init tfNameBox");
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
    Log.debug(":DialogEditName", "tfNameBox OK");
    this.nameField.setOnscreenKeyboard(this.keyboardListener);
    // 30 units narrower than the input box and 80% of its height, so a 400 by 60 box gives 370 by
    // 48.
    this.nameField.setSize(background5.getWidth() - 30, background5.getHeight() * 0.8f);
    this.nameField.setMaxLength(16);
    this.nameField.setTextFieldFilter(new TextFieldFilter() {
      @Override
      public boolean acceptChar(TextField textField, char c) {
        // Characters not in this string are dropped as they are typed.
        String validChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890!?.,;:()[]{}<>|@$-%+=#_&~* ";
        return validChars.indexOf(c) >= 0;
      }
    });
    this.dialogBox.addActor(this.nameField);
    GameUtil.centerOnBounds(this.nameField, background5);

    GameUtils.addActorListener(okButton, new HighlightPressHandler() {
      @Override
      public void onActivate(Actor actor) {
        String inputName = EditNameDialog.this.nameField.getText();
        // The trimmed test also rejects names made only of spaces.
        if (GameUtil.isEmptyString(inputName) || GameUtil.isEmptyString(inputName.trim())) {
          GameUtils.showMessage(MessageStrings.nameLengthPrefix + "16)");
          return;
        }
        // Typing is already capped at 16 by setMaxLength. This check rejects any longer text with
        // the same message.
        if (inputName.length() > 16) {
          GameUtils.showMessage(MessageStrings.nameLengthPrefix + "16)");
          return;
        }
        UserManager.setNickName(inputName);
        GameSettings.getNicknameSet().setValue(true).flush();
        // Reloads the field from UserManager so it shows the name as stored.
        EditNameDialog.this.nameField.setText(UserManager.getNickName());
        NetManager.updateAvatarName();
        // The rank page is marked for refresh only in the normal mode. While "tex2" is visible
        // this step is skipped.
        if (!tipLabelTwo.isVisible()) {
          RankPage.setForceRefresh(true);
        }
        ScreenManager.dispatchEvent(TravelTierConstants.tierTwo);
        tryHide(true);
      }
    });
    Log.debug(":DialogEditName", "INIT DONE.");
  }

  @Override
  public String getLayoutPath() {
    return "ui_pages/main_stage/setting/pageDialogInputName.json";
  }

  /**
   * Switches the dialog into its input state. Call it after buildContent, since it uses the labels
   * and field created there.
   */
  public void showInputState() {
    tipLabelOne.setVisible(false);
    tipLabelTwo.setVisible(true);
    // With no nickname set yet, the field is emptied and shows hint text instead of a default
    // name.
    if (!GameSettings.getNicknameSet().getValue()) {
      nameField.setText("");
      nameField.setMessageText(MessageStrings.yourName);
    } else {
      this.nameField.setText(UserManager.getNickName());
    }
    // Both auto-hide fields of BaseDialog are switched off in this state. The normal mode leaves
    // them as they were.
    this.noAutoHide = true;
    this.autoHideEnabled = false;
  }

  @Override
  protected void hideAnimated() {
    // Only the input state marks the nickname as set on close. Closing in the normal mode leaves
    // the flag unchanged.
    if (this.tipLabelTwo.isVisible() && !GameSettings.getNicknameSet().getValue()) {
      GameSettings.getNicknameSet().setValue(true).flush();
    }
    // The keyboard is closed before the hide animation runs.
    this.keyboardListener.show(false);
    super.hideAnimated();
  }
}
