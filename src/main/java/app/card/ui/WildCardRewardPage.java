/*
 * Dialog that plays the arrival of a wild card and then sends it back. playWildCardGet flies a
 * wild-card image from a target icon (or the dialog centre) onto the dialog's icon slot. There it
 * swaps in a skeleton animation with particle bursts and enables a tap-to-continue area.
 * finishReveal, called on that tap, removes the animation and flies the image to the source icon
 * (or the dialog centre) on the top layer. It then hides the dialog. playWildCardGet must run
 * first, since finishReveal uses the image and effect it creates.
 */
package app.card.ui;

import actions.CallAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.actor.PhysicsGroup;
import com.badlogic.gdx.math.Vector2;
import app.pelrator.PressHandler;
import app.scene.ScreenManager;
import app.skeleton.SkeletonActor;
import app.ui.text.ShadowLabel;
import app.ui2.BaseDialog;
import exec.ActionFactory;
import exec.GameUtils;
import game.manager.ResourceManager;
import game.util.GameUtil;
import item2.AdType;
import ui.layer.BaseLayer;
import ui.widget.ImageActor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class WildCardRewardPage extends BaseDialog {

	ShadowLabel lbTitle;
	ShadowLabel lbText;
	ShadowLabel lbTap;
	ImageActor wildCardIcon;
	SkeletonActor wildCardEffect;
	ImageActor wildCardImage;
	ImageActor targetIcon;
	ImageActor sourceIcon;

	public WildCardRewardPage() {
		super();
		this.autoHideEnabled = false;
		this.noAutoHide = false;
	}

	private void showContinueButton() {
		// The continue area is an invisible actor covering the whole dialog, so a tap anywhere
		// ends the reveal.
		Actor continueHitArea = new Actor();
		continueHitArea.setSize(getWidth(), getHeight());
		addActor(continueHitArea);
		GameUtil.centerOnActor(continueHitArea, this);
		continueHitArea.addListener(new PressHandler() {
			@Override
			public void onActivate(Actor actor) {
				finishReveal();
			}
		});
		ScreenManager.getTopScreen().clearBlocking("DialogWildCardReward-waitClickToContinue");
	}

	@Override
	protected void buildContent() {
		dialogBox = (Group) findActor("dialogBox");
		lbTitle = (ShadowLabel) dialogBox.findActor("lbTitle");
		lbText = (ShadowLabel) dialogBox.findActor("lbTxt1");
		lbTap = (ShadowLabel) dialogBox.findActor("lbTap");
		wildCardIcon = (ImageActor) dialogBox.findActor("wildCardIcon");
		wildCardIcon.setVisible(false);
		lbTap.setVisible(false);
	}

	@Override
	public String getLayoutPath() {
		return "ui_pages/main_stage/card/pageDialogWildCardReward.json";
	}

	protected void finishReveal() {
		BaseLayer stage = ScreenManager.getTopScreen();
		wildCardEffect.remove();
		// The image is re-parented to the top layer at its current stage centre, so it can keep
		// flying after this dialog hides.
		wildCardImage.setVisible(true);
		Vector2 pos = GameUtils.getCenterInStage(wildCardImage);
		stage.addActor(wildCardImage);
		wildCardImage.setPosition(pos.x, pos.y, 1);
		Vector2 tp = null;
		// Without a source icon, s stays 0, so the image shrinks to nothing at the dialog centre
		// instead of landing on an icon.
		float s = 0;
		if (sourceIcon != null) {
			// Scale s matches the source icon's width; e.g. a 60-wide icon and a 120-wide image
			// give 0.5.
			tp = GameUtils.getChildPosition(sourceIcon, 1);
			s = sourceIcon.getWidth() / wildCardImage.getWidth();
		} else {
			tp = GameUtil.tempVector;
			tp.set(getWidth() / 2, getHeight() / 2);
		}
		wildCardImage.addAction(Actions.sequence(
				Actions.parallel(
						Actions.scaleTo(s, s, 0.3f),
						Actions.moveToAligned(tp.x, tp.y, 1, 0.3f)
				),
				Actions.removeActor()
		));
		hide(true);
	}

	public void playWildCardGet(ImageActor icon, ImageActor source) {
		targetIcon = icon;
		sourceIcon = source;
		// Align 1 is libGDX Align.center, so the image scales about its centre.
		addActor(wildCardImage = GameUtil.newImage(AdType.WildCard.iconPath));
		wildCardImage.setAlign(1);
		addActor(wildCardEffect = ResourceManager.getSoundLoader()
				.find("image/effect/card/card_wild_get/card_wn.json"));
		wildCardEffect.setVisible(false);
		Vector2 pos = null;
		if (targetIcon != null) {
			pos = GameUtils.getChildPosition(targetIcon, 1);
			// The image starts over the target icon and matches its width. Without a target it
			// starts at natural scale in the dialog centre.
			wildCardImage.setScale(targetIcon.getWidth() / wildCardImage.getWidth());
		} else {
			pos = GameUtil.tempVector;
			pos.set(getWidth() / 2, getHeight() / 2);
		}
		wildCardImage.setPosition(pos.x, pos.y, 1);
		// s shrinks or grows the image to the width of the dialog's icon slot, which it reaches in
		// 0.3 s.
		float s = wildCardIcon.getWidth() / wildCardImage.getWidth();
		wildCardImage.addAction(Actions.sequence(
				Actions.parallel(
						Actions.scaleTo(s, s, 0.3f),
						Actions.moveToAligned(wildCardIcon.getX(1),
								wildCardIcon.getY(1), 1, 0.3f)
				),
				new CallAction() {
					@Override
					public void invoke() {
						wildCardEffect.setVisible(true);
						GameUtil.centerOnBounds(wildCardEffect, wildCardImage);
						wildCardImage.setVisible(false);
						// Animation 1 plays once. After its length, animation 0 loops as the idle
						// state, and the continue area, pulsing label and an idle particle are
						// added.
						wildCardEffect.playAnimation(1, false);
						wildCardEffect.addAction(Actions.delay(wildCardEffect.getFrameDuration(1),
								new CallAction() {
									@Override
									public void invoke() {
										wildCardEffect.playAnimation(0, true);
										showContinueButton();
										lbTap.setVisible(true);
										ActionFactory.pulse(lbTap, 0.2f);
										PhysicsGroup eff = ResourceManager.getEffectLoader()
												.get("image/effect/card/card_wild_get/kapai_p_daiji");
										// Both particle effects are inserted just before the
										// skeleton, so they draw behind it. The idle one stays
										// until the dialog goes away.
										addActorBefore(wildCardEffect,eff);
										GameUtil.centerOnBounds(eff, wildCardEffect);
										eff.setRemoveWhenDone(false);
									}
								}));

						// This delay runs alongside the one above. The burst fires 0.58 s after
						// the image lands, whatever the animation's length.
						wildCardEffect.addAction(Actions.delay(0.58f, new CallAction() {
							@Override
							public void invoke() {
								PhysicsGroup eff = ResourceManager.getEffectLoader()
										.get("image/effect/card/card_wild_get/kapai_p_boom");
								addActorBefore(wildCardEffect,eff);
								GameUtil.centerOnBounds(eff, wildCardEffect);
								eff.setRemoveWhenDone(true);
							}
						}));
					}
				}
		));
	}

}
