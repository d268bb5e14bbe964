/*
 * Shows a confirmation dialog whose delete button works only while its text field holds exactly
 * "Delete". buildContent binds the layout, lays a red-text field over the "inputBoxBg" image and
 * attaches a per-frame action to the delete button that enables or disables it from isConfirmed. A
 * delete press checks the text again and asks NetManager to delete the account. If that succeeds,
 * all stores are cleared and the app exits.
 */
package app.ui.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import app.font.FontProvider;
import app.net.NetManager;
import app.pelrator.HighlightPressHandler;
import app.render.RenderTargetGroup;
import app.ui2.BaseDialog;
import callback.ValueCallback;
import exec.GameUtils;
import game.manager.ResourceManager;
import game.util.GameUtil;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;

public class DeleteAccountDialog
    extends BaseDialog {

  Image background4;
  TextField inputField;

  public DeleteAccountDialog() {

  }

  @Override
  protected void buildContent() {
    this.hidePrevious = false;
    // dialogBox is read right after this call, so binding has to come first.
    bindNodes();

    background4 = (Image)dialogBox.findActor("inputBoxBg");

    TextFieldStyle fieldStyle = new TextFieldStyle(
        FontProvider.getNormalFont(),
        Color.WHITE,
        GameUtil.loadTextureRegion("image/ui/set/edit_cursor.png"),
        GameUtil.loadTextureRegion("image/ui/set/edit_selected.png"),
        ResourceManager.getCache().getTextFieldBackground()
    );
    inputField = new TextField("", fieldStyle);
    inputField.getStyle().fontColor = Color.RED;
    // The field is 30 units narrower than the box and 80% of its height, so a 400 by 60 box gives
    // a 370 by 48 field.
    inputField.setSize(background4.getWidth() - 30, background4.getHeight() * 0.8f);
    inputField.setMaxLength(32);
    // Added to the box image's parent rather than to dialogBox, so it sits among the image's
    // siblings and can be centred on it.
    background4.getParent().addActor(inputField);
    GameUtil.centerOnBounds(inputField, background4);

    Group btnCancel = (Group)dialogBox.findActor("btnCancel");
    final RenderTargetGroup btnDelete = (RenderTargetGroup)dialogBox.findActor("btnDelete");
    // Starts disabled because the field starts empty.
    GameUtil.disableActor(btnDelete);

    // The delete button is only usable while "Delete" is typed in the field
    btnDelete.addAction(new Action() {
      // True means the button is currently enabled. The flag makes each enable or disable, and
      // each useTarget switch, happen once per change rather than every frame.
      boolean disabledApplied = false;

      @Override
      public boolean act(float f) {
        if (isConfirmed()) {
          if (!disabledApplied) {
            disabledApplied = true;
            btnDelete.useTarget = false;
            GameUtil.enableActor(btnDelete);
          }
        } else {
          if (disabledApplied) {
            disabledApplied = false;
            btnDelete.useTarget = true;
            GameUtil.disableActor(btnDelete);
          }
        }
        // Returning false keeps the action attached, so the check runs on every frame the button
        // acts.
        return false;
      }
    });

    GameUtils.addActorListener(btnCancel, new HighlightPressHandler() {
      @Override
      public void onActivate(Actor actor) {
        tryHide(true);
      }
    });

    GameUtils.addActorListener(btnDelete, new HighlightPressHandler() {
      @Override
      public void onActivate(Actor actor) {
        // The text is checked again at the moment of the press, whatever state the button was last
        // given.
        if (!isConfirmed()) {
          return;
        }
        deleteAccount();
      }
    });
  }

  @Override
  public String getLayoutPath() {
    return "ui_pages/main_stage/setting/pageDialogDeleteAccount.json";
  }

  protected void deleteAccount() {
    // The pending-upload flag is cleared before the delete request is sent.
    NetManager.uploadPending = false;
    NetManager.deleteAccount(new ValueCallback<Boolean>() {
      @Override
      public void onResult(Boolean success) {
        // On a false result the dialog stays open and nothing else happens.
        if (success) {
          app.store.StoreRegistry.clearAll();
          Gdx.app.exit();
        }
      }
    });
  }

  protected boolean isConfirmed() {
    // Exact, case-sensitive match: "delete" or "Delete " with a trailing space does not count.
    return "Delete".equals(inputField.getText());
  }
}
