/*
 * Base for layout-driven dialogs. The constructor attaches the page from getLayoutPath, adds a
 * hidden anchored popup layer, runs buildContent and wires the close button. Subclass overrides of
 * getLayoutPath and buildContent therefore run before the subclass's own field initializers. Once
 * content is ready, wide screens scale the dialog box up within height limits, and showing the
 * dialog plays the open sound.
 */
package app.ui2;

import app.debug.DebugConfig;
import app.debug.Log;
import app.layout.json.BindingRegistry;
import app.ui.UiHelper;
import app.ui.layout.AnchorLayout;
import app.ui.text.ShadowLabel;
import app.ui3.LayoutPage;

import com.badlogic.gdx.scenes.scene2d.Group;

import exec.GameUtils;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import game.manager.SoundManager;

public abstract class BaseDialog extends ui.layer.BaseDialog {
	public static float startAngle = -180;

	protected Group dialogBox;
	protected Image dialogBg;
	protected Group titleBox;
	protected Image titleBg;
	protected ShadowLabel titleLabel;
	protected Image closeButton;
	protected LayoutPage popupEffect;
	protected float maxScale = 1.1f;
	protected BindingRegistry actions = new BindingRegistry();

	public BaseDialog() {
		this.disposeOnHide = true;
		this.hidePrevious = true;
		this.autoHideEnabled = true;
		this.stackable = true;
		this.initView();
	}

	protected void initView() {
		this.setupDialog();
	}

	/**
	 * The page must contain a group named dialogBox. titleBox and its children are optional, so
	 * closeButton stays null when there is no title bar.
	 */
	protected void bindNodes() {
		this.dialogBox = (Group) this.findActor("dialogBox");
		this.dialogBg = (Image) this.dialogBox.findActor("dialogBg");
		this.titleBox = (Group) this.dialogBox.findActor("titleBox");
		if (this.titleBox != null) {
			this.titleBg = (Image) titleBox.findActor("titleBg");
			this.titleLabel = (ShadowLabel) titleBox.findActor("lbTitle");
			this.closeButton = (Image) titleBox.findActor("btnClose");
		}
		GameUtils.resetPosition(this.actions, dialogBox);
	}

	public BindingRegistry getBindings() {
		return actions;
	}

	protected void setupDialog() {
		UiHelper.attachPage(this.getLayoutPath(), this.container, this.getBindings(), false);
		this.addActor(popupEffect = new LayoutPage(false));
		AnchorLayout layout = new AnchorLayout();
		layout.fillWidthRatio = 1;
		layout.alignment = 2;
		layout.pivotX = 0.5f;
		layout.pivotY = 1f;
		layout.posX = 0.0f;
		layout.posY = startAngle;
		this.actions.bind(this.popupEffect, layout);
		this.popupEffect.setVisible(false);
		// An exception from buildContent is logged, and shown on screen in debug mode, rather than
		// thrown. The dialog is still created with whatever content was built.
		try {
			this.buildContent();
		} catch (Exception e) {
			e.printStackTrace();
			Log.error(":EUIHelper", "初始化窗口[", this.getLayoutPath(), "]出错!:", e.getMessage());
			if (DebugConfig.active) {
				GameUtils.showDebugText(e.getMessage());
			}
		}

		if (this.closeButton != null) {
			GameUtils.enableOnClick(this.closeButton, this);
		}
	}

	protected void playOpenSound() {
		SoundManager.playEffect("sound/tanchuang.mp3");
	}

	@Override
	protected void onContentReady() {
		this.actions.detachChildren(this);
		// Worked case: a width of 900 gives a scale of 1.25. If the scaled upper half would pass
		// maxHeight, the scale is recomputed so the top edge meets maxHeight, but never below 1.
		// It is then capped at maxScale, giving 1.1 here, and applied about the centre only when
		// the scaled box stays under 90% of the dialog height.
		if (getWidth() > 720) {
			if (dialogBox != null) {
				dialogBox.setTransform(true);
				float scale = getWidth() / 720f;
				float maxHeight = Math.min(getHeight() * 0.9f, getHeight() - GameUtils.getScreenTopY());
				if (dialogBox.getHeight() * scale * 0.5f + dialogBox.getY(1) > maxHeight) {
					float adjust = (maxHeight - dialogBox.getY(1)) * 2 / dialogBox.getHeight();
					if (adjust < 1) {
						adjust = 1;
					}
					scale = adjust;
				}
				if (scale > maxScale) {
					scale = this.maxScale;
				}

				if (dialogBox.getHeight() * scale < getHeight() * 0.9f) {
					dialogBox.setOrigin(1);
					dialogBox.setScale(scale);
				}
			}
		}
	}

	@Override
	protected void showAnimated() {
		super.showAnimated();
		this.playOpenSound();
	}

	protected abstract void buildContent();

	public abstract String getLayoutPath();
}
