/*
 * Plays a full-screen win celebration, starting from the constructor as soon as the actors are
 * laid out. Over a black backdrop, two flags, a title and two cannons (skeleton actors loaded by
 * path) each run their own timed action sequence. Each sequence delays, plays an intro animation
 * once, loops a middle animation for a fixed time, plays an outro once and removes its actors. The
 * cannons also fire once, playing a sound and spawning a particle effect at each muzzle. Only the
 * backdrop sequence removes the overlay and calls onFinish. Its total time, winStepOne +
 * winStepTwo + winStepThree, ends the whole overlay whether or not the other sequences have
 * finished.
 */
package game.guide;

import actions.CallAction;
import app.actor.PhysicsGroup;
import app.skeleton.SkeletonActor;
import callback.Callback;
import com.badlogic.gdx.graphics.Color;
import game.manager.ResourceManager;
import game.manager.SoundManager;
import game.util.GameUtil;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ui.widget.ImageActor;

public class WinAnimation extends Group {
	ImageActor blackBg;
	SkeletonActor flagLeft;
	SkeletonActor flagRight;
	SkeletonActor titleImage;
	SkeletonActor paotaiLeft;
	SkeletonActor paotaiRight;
	private static final float winStepOne = game.config.GameConfig.lowChanceAlt;
	private static final float winStepTwo = game.config.GameConfig.gravityScale;
	private static final float winStepThree = game.config.GameConfig.fifthChance;
	private static final float flagStepOne = game.config.GameConfig.sixTenths;
	private static final float flagStepTwo = game.config.GameConfig.unitRatio;
	private static final float titleStepOne = game.config.GameConfig.zeroBase;
	private static final float titleStepTwo = game.config.GameConfig.oneFourRatio;
	private static final float paotaiStepOne = game.config.GameConfig.fourTenths;
	private static final float paotaiStepOffset = game.config.GameConfig.zeroBaseAlt;
	private static final float paotaiStepTwo = game.config.GameConfig.unitRatioAlt;
	Callback onFinish;

	public WinAnimation(float w, float h, Callback onFinish) {
		setTransform(false);
		this.setSize(w, h);
		this.onFinish = onFinish;
		addActor(blackBg = GameUtil.createColorImage(Color.BLACK, w, h));

		// Flags and cannons each use two find calls on one file, one per side, so each side is
		// added as its own actor.
		flagLeft = ResourceManager.getSoundLoader().find("image/ui/ingame/win/clearshow/Royal_flag.json");
		flagRight = ResourceManager.getSoundLoader().find("image/ui/ingame/win/clearshow/Royal_flag.json");
		titleImage = ResourceManager.getSoundLoader().find("image/ui/ingame/win/clearshow/Royal_title.json");
		paotaiLeft = ResourceManager.getSoundLoader().find("image/ui/ingame/win/clearshow/Royal_paotai.json");
		paotaiRight = ResourceManager.getSoundLoader().find("image/ui/ingame/win/clearshow/Royal_paotai.json");
		// mirror the right cannon
		paotaiRight.getSkeleton().getRootBone().setScaleX(-1);

		addActor(flagLeft);
		addActor(flagRight);
		addActor(titleImage);
		addActor(paotaiLeft);
		addActor(paotaiRight);

		// Layout runs before the sequences start and uses the size set above.
		layoutWinItems();
		playWinSequence();
	}

	public void playWinSequence() {
		// The backdrop goes from 0 to 0.8 alpha, holds, and fades out. The overlay then removes
		// itself, and onFinish runs only if one was given.
		blackBg.getColor().a = 0;
		blackBg.addAction(Actions.sequence(Actions.alpha(0.8f, winStepOne), Actions.delay(winStepTwo), Actions.fadeOut(winStepThree), new CallAction() {
			@Override
			public void invoke() {
				WinAnimation.this.remove();
				if (onFinish != null) onFinish.call();
			};
		}));

		// Everything starts hidden and appears when its delay ends. The right-hand actors are
		// driven from the left-hand actor's sequence, so both sides switch animations together.
		flagLeft.setVisible(false);
		flagRight.setVisible(false);
		// Each step's wait uses the left actor's animation length, read once when the sequence is
		// built, not when the step runs.
		flagLeft.addAction(Actions.sequence(Actions.delay(flagStepOne), new CallAction() {
			@Override
			public void invoke() {
				flagLeft.setVisible(true);
				flagLeft.setAnimation(0, false);
				flagRight.setVisible(true);
				flagRight.setAnimation(0, false);
			};
		}, Actions.delay(flagLeft.getAnimationDuration(0)), new CallAction() {
			@Override
			public void invoke() {
				flagLeft.setAnimation(1, true);
				flagRight.setAnimation(1, true);
			};
		}, Actions.delay(flagStepTwo), new CallAction() {
			@Override
			public void invoke() {
				flagLeft.setAnimation(2, false);
				flagRight.setAnimation(2, false);
			};
		}, Actions.delay(flagLeft.getAnimationDuration(2)), new CallAction() {
			@Override
			public void invoke() {
				flagLeft.remove();
				flagRight.remove();
			};
		}));

		titleImage.setVisible(false);
		// The title sound plays together with the title's intro animation.
		titleImage.addAction(Actions.sequence(Actions.delay(titleStepOne), new CallAction() {
			@Override
			public void invoke() {
				titleImage.setVisible(true);
				titleImage.setAnimation(0, false);
				SoundManager.playEffect("sound/ui/win-logo-bgm.mp3");
			};
		}, Actions.delay(titleImage.getAnimationDuration(0)), new CallAction() {
			@Override
			public void invoke() {
				titleImage.setAnimation(1, true);
			};
		}, Actions.delay(titleStepTwo), new CallAction() {
			@Override
			public void invoke() {
				titleImage.setAnimation(2, false);
			};
		}, Actions.delay(titleImage.getAnimationDuration(2)), new CallAction() {
			@Override
			public void invoke() {
				titleImage.remove();
			};
		}));

		paotaiLeft.setVisible(false);
		paotaiRight.setVisible(false);
		// Cannons wait their intro length plus paotaiStepOffset before firing.
		paotaiLeft.addAction(Actions.sequence(Actions.delay(paotaiStepOne), new CallAction() {
			@Override
			public void invoke() {
				paotaiLeft.setVisible(true);
				paotaiLeft.setAnimation(0, false);
				paotaiRight.setVisible(true);
				paotaiRight.setAnimation(0, false);
			};
		}, Actions.delay(paotaiLeft.getAnimationDuration(0) + paotaiStepOffset), new CallAction() {
			@Override
			public void invoke() {
				paotaiLeft.setAnimation(1, false);
				paotaiRight.setAnimation(1, false);
				SoundManager.playEffect("sound/ui/win-logo-paokou.mp3");
				PhysicsGroup effectLeft = ResourceManager.getEffectLoader().get("image/ui/ingame/hint/clearpa/win-logo-caidailizi");
				WinAnimation.this.addActor(effectLeft);
				// The left effect is centred on the left cannon's top-right corner. The right
				// effect sits on the right cannon's top-left corner and is flipped, so the two
				// spray inward.
				effectLeft.setPosition(paotaiLeft.getRight(), paotaiLeft.getTop(), 1);
				effectLeft.setAutoRemove(true);

				PhysicsGroup effectRight = ResourceManager.getEffectLoader().get("image/ui/ingame/hint/clearpa/win-logo-caidailizi");
				WinAnimation.this.addActor(effectRight);
				effectRight.setPosition(paotaiRight.getX(), paotaiRight.getTop(), 1);
				effectRight.flipX();
				effectRight.setAutoRemove(true);
				// Bringing the title to front keeps it drawn above the new effects.
				titleImage.toFront();
			};
		}, Actions.delay(paotaiLeft.getAnimationDuration(1)), new CallAction() {
			@Override
			public void invoke() {
				paotaiLeft.setAnimation(2, true);
				paotaiRight.setAnimation(2, true);
			};
		}, Actions.delay(paotaiStepTwo), new CallAction() {
			@Override
			public void invoke() {
				paotaiLeft.setAnimation(3, false);
				paotaiRight.setAnimation(3, false);
			};
		}, Actions.delay(paotaiLeft.getAnimationDuration(3)), new CallAction() {
			@Override
			public void invoke() {
				paotaiLeft.remove();
				paotaiRight.remove();
			};
		}));

	}

	/**
	 * Alignment 2 (top) anchors each flag by its top centre, 110 in from its side and 144 below
	 * the top. For example, in 720 × 1280 the left flag is at (110, 1136) and the right flag at
	 * (610, 1136).
	 */
	public void layoutWinItems() {
		float x,y;
		//flagLeft
		x = 110;
		y = -144 + getHeight();
		flagLeft.setPosition(x, y, 2);
		//flagRight
		x = -110 + getWidth();
		y = flagLeft.getTop();
		flagRight.setPosition(x, y, 2);
		
		x = getWidth() / 2;
		y = getHeight() / 2;
		// The title is centred on the overlay.
		titleImage.setPosition(x, y, 1);
		
		//paotaiLeft
		x = 64;
		y = 96;
		paotaiLeft.setPosition(x, y, 1);
		
		x = -64 + getWidth();
		y = paotaiLeft.getTop();
		// The right cannon is top-aligned to the left cannon's top, 64 in from the right edge, so
		// both share one top line.
		paotaiRight.setPosition(x, y, 2);
		
		
	}
}
