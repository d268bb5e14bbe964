/*
 * Plays one ball layer's clear effect as a group placed on the ball, and removes the group once
 * its own countdown runs out. The constructor starts the countdown at the effect frame's interval,
 * then playEffect picks a player by resource type: a frame animation, one particle per path, a
 * Spine skeleton, or a custom handler. Each player adds to, raises or replaces timer so that the
 * group outlives the children it adds. Spine and windmill effects are queued as actions, so they
 * start on the group's first act rather than inside the constructor.
 */
package ball;

import actions.CallAction;
import actions.FollowAction;
import actions.StateAction;
import app.actor.AnimationActor;
import app.actor.PhysicsGroup;
import app.actor2.AnimatedActor;
import app.ball2.BallResConfig;
import app.ball2.BallResType;
import app.ball2.ClearType;
import app.core.LevelProgress;
import app.debug.Log;
import app.level.BallColor;
import app.ralsatix.BallConstants;
import app.ralsatix.RalsaTix;
import app.ralsatix.RalsaTixLayer;
import app.skeleton.SkeletonActor;
import com.badlogic.gdx.utils.Align;
import exec.GameUtils;
import game.manager.ResourceManager;
import game.util.GameUtil;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class BallEffect extends Group {

	public final RalsaTix ball;
	public final BallLayer layer;
	int layerIndex;
	/**
	 * Seconds left before the group removes itself; the constructor overwrites this default with
	 * the effect frame's interval.
	 */
	float timer = 0.2f;
	ClearType owner;


	/**
	 * Uses BallConstants.ballScale as both the x and y position.
	 */
	public BallEffect(RalsaTix ball, BallLayer layer, int idx, ClearType type) {
		this(ball, layer, BallConstants.ballScale, BallConstants.ballScale,
				idx, type);
	}

	/**
	 * Frame id 24 goes to the hat effect. Otherwise, only the four listed layer names get a queued
	 * windmill particle tinted from the layer's color, and any other name adds nothing.
	 */
	private void handleCustom(BallResConfig frame) {
		if (frame.id == 24) {
			playRoyalHat(frame);
			return;
		}

		switch (layer.layerData.getName()) {
		case "FC12":
		case "FC13":
		case "FC23":
		case "FC123":
			addAction(new CallAction() {

				@Override
				public void invoke() {
					playWindy(layer.layerData.getColor());
				}
			});

			break;
		}
	}

	/**
	 * FollowAction keeps the group on the ball while the particle and skeleton play. For example,
	 * a particle max radius of 0.8 and a skeleton frame duration of 1.2 give timer = 1.3.
	 */
	private void playRoyalHat(BallResConfig frame) {
		addAction(FollowAction.follow(ball, true));
		PhysicsGroup particle = ResourceManager.getParticleLoader()
				.load("image/game/balls/mfmaozi/Libgdx_particle/Royal_hat");
		addActor(particle);
		GameUtil.centerOnActor(particle, this);
		particle.setRemoveWhenDone(true);
		GameUtil.disableActor(particle);
		{
			SkeletonActor re = ResourceManager.getSoundLoader()
					.find("image/game/balls/mfmaozi/royal_hat_ball.json");
			addActor(re);
			GameUtil.disableActor(re);
			GameUtil.centerOnActor(re, this);

			re.playAnimation(0, false);
			float dt = re.getFrameDuration(0);
			re.addAction(Actions.delay(dt, Actions.removeActor()));
			// live until both the particle and the hat animation are done
			this.timer = Math.max(particle.getMaxRadius(), dt) + .1f;
		}
	}

	/**
	 * The child removes itself after its last frame, and adding its length keeps the group alive
	 * past it. For example, an interval of 0.3 plus a 0.5 s animation gives 0.8.
	 */
	private void playFrame(BallResConfig frame) {

		AnimationActor re = new AnimationActor(GameUtils.loadRegions(frame.getPaths()),
				frame.getDuration());

		addActor(re);
		re.looping = false;
		re.removeWhenDone = true;
		re.setOrigin(Align.center);

		GameUtil.centerOnActor(re, this);

		GameUtil.disableActor(re);
		timer += re.getAnimationDuration();
	}

	/**
	 * Runs once per particle path, so each path adds 0.2. For example, with timer 0.2 and radii
	 * 1.0 then 0.5: 1.2, then max(1.2, 0.5) + 0.2 = 1.4.
	 */
	private void playParticle(String path) {
		PhysicsGroup re = ResourceManager.getParticleLoader().load(path);

		addActor(re);
		GameUtil.centerOnActor(re, this);

		re.setRemoveWhenDone(true);
		GameUtil.disableActor(re);

		this.timer = Math.max(timer, re.getMaxRadius()) + .2f;
	}

	/**
	 * Queued so that the ball's layers are read when the action runs, not while the constructor is
	 * still running.
	 */
	private void playSpine(BallResConfig frame) {
		addAction(new CallAction() {

			@Override
			public void invoke() {
				playBall(frame);
			}
		});
	}

	/**
	 * Both indices come from getDurationMs of the layer frame and the effect frame. The short
	 * timer fits because the animation plays on the layer's own skeleton, not on a child of this
	 * group.
	 */
	private void playSpineAnim(AnimatedActor anim, int index1, int index2) {
		SkeletonActor skel = anim.getAnimation();
		skel.playAnimation(index2, false);
		// after the clear animation, go back to the layer's own state
		skel.addAction(Actions.delay(skel.getFrameDuration(index2),
				StateAction.create(skel, index1, true, true)));
		this.timer = .2f;
	}

	/**
	 * Children and actions act before the countdown, so the last frame still runs them before
	 * removal.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);
		countdown(delta);
	}


	/**
	 * Finds the first layer whose Spine frame shares this effect's first path and returns there
	 * even if its actor is not an AnimatedActor. No new skeleton is made in that case.
	 */
	protected void playBall(BallResConfig frame) {

		GameUtil.centerOnBounds(this, ball);
		{
			// reuse the skeleton already shown by a matching layer
			for (RalsaTixLayer layer : ball.getLayers()) {
				BallLayer layerData = layer.config;

				if (layerData.shaderFrame.getType() == BallResType.Spine
						&& layerData.shaderFrame.getPaths()[0]
								.equals(frame.getPaths()[0])) {
					BallLayerActor layerActor = layer.layer;
					if (layerActor != null
							&& layerActor instanceof AnimatedActor) {
						playSpineAnim((AnimatedActor) layerActor,
								layerData.shaderFrame.getDurationMs(),
								frame.getDurationMs());
					}
					return;
				}
			}

			SkeletonActor re = ResourceManager.getSoundLoader()
					.find(frame.getPaths()[0]);

			re.setAlignment(Align.center, true);
			addActor(re);
			GameUtil.centerOnActor(re, this);

			GameUtil.disableActor(re);
			re.setOrigin(Align.center);

			re.playAnimation(frame.getDurationMs(), false);
			this.timer = re.getFrameDuration(frame.getDurationMs()) + .2f;

			// Both branches remove the group when the skeleton animation ends, possibly before
			// timer runs out. For id 23, the particle is added to the parent so that it keeps
			// playing after this group is gone.
			if (frame.id == 23) {
				addAction(Actions.sequence(
						Actions.delay(re.getFrameDuration(frame
								.getDurationMs())),
						new CallAction() {

							@Override
							public void invoke() {
								PhysicsGroup particle = ResourceManager
										.getParticleLoader()
										.load("image/game/balls/wenhao/ef/pa/royal_wenhao_ball");
								BallEffect.this.getParent().addActor(particle);
								GameUtil.disableActor(particle);
								GameUtil.centerOnBounds(particle, BallEffect.this);
								particle.setRemoveWhenDone(true);
							}
						},
						Actions.removeActor()));
			} else {
				addAction(Actions.delay(re.getFrameDuration(frame.getDurationMs()),
						Actions.removeActor()));
			}

			if (frame.isLooping()) {
				// Returning false keeps the action running every frame, so a looping effect ends
				// as soon as the ball has no layers left.
				addAction(new Action() {

					@Override
					public boolean act(float delta) {
						if (ball.getLayers().isEmpty()) {
							BallEffect.this.remove();
						}

						return false;
					}
				});
			}
		}
	}

	/**
	 * An ice layer notifies the level game before any effect plays. A Particle frame with null
	 * paths plays nothing and keeps the interval as the lifetime.
	 */
	protected void playEffect(BallResConfig frame) {

		if (layer.id == BallConstants.ballKindIce) {
			LevelProgress.getLevelGame().onIceBallHit();
		}

		switch (frame.getType()) {
		case Custom:
			handleCustom(frame);
			break;

		case Frame:
			playFrame(frame);
			break;

		case Particle: {
			if (frame.getPaths() != null)
				for (String path : frame.getPaths()) {
					playParticle(path);
				}
		}
			break;

		case Spine:
			playSpine(frame);
			break;

		default:
			Log.error(":BallM", "无效球消除配置:", frame.getType());
			break;
		}
	}

	protected void playWindy(int lastColor) {
		if (ball.getBaseBall() == null) {
			return;
		}

		// Keeps the bits of lastColor that the ball's own color index lacks. For example,
		// lastColor 3 and color index 1 give ~1 & 3 = 2. A null or unmatched BallColor plays
		// nothing.
		int color = ~ball.getColorIndex() & lastColor;

		Log.debug(":BallM", "风车Clear lastBLColor[" + lastColor + "] color["
				+ color + "] + ball.BallColor[" + ball.getColorIndex() + "]");

		BallColor first = BallColor.fromValue(color);
		if (first != null) {
			switch (first) {
			case Red:
				playParticle("image/game/balls/fengche/ef/windycarred");
				break;
			case Yellow:
				playParticle("image/game/balls/fengche/ef/windycaryellow");
				break;
			case Blue:
				playParticle("image/game/balls/fengche/ef/windycarblue");
				break;
			default:
				break;
			}
		}
	}

	protected void countdown(float delta) {
		// remove() detaches the group from its parent.
		if ((timer -= delta) < 0) {
			remove();
		}
	}


	/**
	 * Fields are assigned before playEffect because its players read ball, layer and timer.
	 * layer.effectFrame must be non-null here.
	 */
	public BallEffect(RalsaTix ball, BallLayer layer, float originX,
			float originY, int idx, ClearType type) {
		super();
		setTransform(false);

		setPosition(originX, originY);

		setOrigin(Align.center);

		this.ball = ball;
		this.layer = layer;
		this.timer = layer.effectFrame.getInterval();
		this.layerIndex = idx;
		this.owner = type;
		GameUtil.disableActor(this);

		playEffect(layer.effectFrame);

	}

}
