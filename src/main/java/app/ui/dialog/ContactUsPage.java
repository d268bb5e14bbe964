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

public class ContactUsPage extends BaseDialog {
	public ContactUsPage() {
	}

	@Override
	protected void buildContent() {
		this.hidePrevious = false;
		this.bindNodes();
		float top = GameUtils.getScreenTopY();
		this.actions.b(this.dialogBox).c -= top;
		this.inputBoxBg = (f6.d_2) this.dialogBox.H2("inputBoxBg");
		this.okButton = (d6.e_2) this.dialogBox.H2("btnOK");
		this.inputListener = new f6.r_2.d_2() {
			@Override
			public void a(boolean visible) {
				// Every keyboard visibility change is logged before it is forwarded.
				Log.debug(":DialogContactUs", new Object[] {"Keyboard Visible[" + visible + "] Called"});
				g.k_2.d.k(visible, g.m_2.a_2.Default);
			}
		};
		this.inputField = new f6.p_2("", new f6.r_2.g_2(FontProvider.getSystemFont(), Color.WHITE,
				GameUtil.loadTextureRegion("image/ui/set/edit_cursor.png"),
				GameUtil.loadTextureRegion("image/ui/set/edit_selected.png"), ResourceManager.getCache().a()));
		this.inputField.X2(this.inputListener);
		this.inputField.f2(this.inputBoxBg.t1() - 30.0F, this.inputBoxBg.f1() * 0.8F);
		this.inputField.W2("Input here...");
		this.inputField.V2(3000);
		this.dialogBox.u2(this.inputField);
		GameUtil.centerOnBounds(this.inputField, this.inputBoxBg);
		GameUtils.addActorListener(this.okButton, new HighlightPressHandler() {
			@Override
			public void onActivate(d6.b_2 actor) {
				String txt = ContactUsPage.this.inputField.K2();
				// Only messages of 5 to 4000 characters are sent. Empty or shorter text gets the
				// "too short" message.
				if (!GameUtil.isEmptyString(txt) && txt.length() >= 5) {
					if (txt.length() > 4000) {
						GameUtils.showMessage("Message is too long!");
					} else {
						NetManager.contactUs(txt);
					}
				} else {
					GameUtils.showMessage("Message is too short!");
				}

				// The dialog closes in every case, so rejected text is discarded.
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
		// Visibility false is reported through the same listener before the hide animation starts.
		this.inputListener.a(false);
		super.hideAnimated();
	}

	f6.d_2 inputBoxBg;
	f6.r_2 inputField;
	d6.e_2 okButton;
	f6.r_2.d_2 inputListener;
}
