/*
 * Dialog that collects free text from the player and sends it with NetManager.contactUs.
 * buildContent places a TextArea over the input background from the layout, routes keyboard
 * requests through inputListener, and binds the OK button, which validates the text, sends it when
 * valid and hides the dialog in every case; hideAnimated closes the keyboard first.
 */
package app.ui.dialog;

import app.ui2.BaseDialog;

import app.debug.Log;

import app.font.FontProvider;

import app.net.NetManager;

import app.pelrator.HighlightPressHandler;

import com.badlogic.gdx.graphics.Color;

import exec.GameUtils;

import game.manager.ResourceManager;

import game.util.GameUtil;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.OnscreenKeyboard;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;

public class ContactUsPage extends BaseDialog {
	public ContactUsPage() {
	}

	@Override
	protected void buildContent() {
		this.hidePrevious = false;
		this.bindNodes();
		float top = GameUtils.getScreenTopY();
		this.actions.b(this.dialogBox).posY -= top;
		this.inputBoxBg = (Image) this.dialogBox.findActor("inputBoxBg");
		this.okButton = (Group) this.dialogBox.findActor("btnOK");
		// Shows or hides the platform on-screen keyboard and logs each request.
		this.inputListener = new OnscreenKeyboard() {
			@Override
			public void show(boolean visible) {
				Log.debug(":DialogContactUs", new Object[] {"Keyboard Visible[" + visible + "] Called"});
				Gdx.input.setOnscreenKeyboardVisible(visible, Input.OnscreenKeyboardType.Default);
			}
		};
		this.inputField = new TextArea("", new TextFieldStyle(FontProvider.getSystemFont(), Color.WHITE,
				GameUtil.loadTextureRegion("image/ui/set/edit_cursor.png"),
				GameUtil.loadTextureRegion("image/ui/set/edit_selected.png"), ResourceManager.getCache().a()));
		this.inputField.setOnscreenKeyboard(this.inputListener);
		// The field is 30 units narrower and 80 percent as tall as the background, and is centred
		// on it.
		this.inputField.setSize(this.inputBoxBg.getWidth() - 30.0F, this.inputBoxBg.getHeight() * 0.8F);
		this.inputField.setMessageText("Input here...");
		this.inputField.setMaxLength(3000);
		this.dialogBox.addActor(this.inputField);
		GameUtil.centerOnBounds(this.inputField, this.inputBoxBg);
		GameUtils.addActorListener(this.okButton, new HighlightPressHandler() {
			@Override
			public void onActivate(Actor actor) {
				String txt = ContactUsPage.this.inputField.getText();
				// Empty text or fewer than 5 characters shows the short message, so "hi" is not
				// sent; text longer than 4000 shows the long message, and anything else is sent.
				if (!GameUtil.isEmptyString(txt) && txt.length() >= 5) {
					if (txt.length() > 4000) {
						GameUtils.showMessage("Message is too long!");
					} else {
						NetManager.contactUs(txt);
					}
				} else {
					GameUtils.showMessage("Message is too short!");
				}

				// The dialog hides after every press, including after a rejected message, so the
				// typed text is lost.
				ContactUsPage.this.tryHide(true);
			}
		});
	}

	@Override
	public String getLayoutPath() {
		return "ui_pages/main_stage/setting/pageDialogContactUs.json";
	}

	@Override
	protected void hideAnimated() {
		// Closes the keyboard before the hide animation so it does not stay on screen after the
		// dialog.
		this.inputListener.show(false);
		super.hideAnimated();
	}

	Image inputBoxBg;
	TextField inputField;
	Group okButton;
	OnscreenKeyboard inputListener;
}
