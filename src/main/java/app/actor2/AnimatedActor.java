package app.actor2;

import app.ball2.BallResConfig;
import app.ralsatix.BallConstants;
import app.skeleton.SkeletonActor;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import ball.BallLayer;
import ball.BallLayerActor;
import game.manager.ResourceManager;
import game.util.GameUtil;

public class AnimatedActor extends BallLayerActor {
	protected SkeletonActor animation;
    public AnimatedActor(BallLayer ls, float x, float y) {
        super(ls, x, y);
    }

    @Override
    protected void onInit() {
		final BallResConfig imgCfg = layer.shaderFrame;
        final String path = imgCfg.getPaths()[0];
		// Uses only path 0. getPaths() must not be empty.
		animation = ResourceManager.getSoundLoader().find(path);
		animation.setAlignment(1, true);
        addToLayer(animation);
		GameUtil.centerOnActor(animation, this);
		animation.setOrigin(1);
        animation.playAnimation(imgCfg.getDurationMs(), imgCfg.isLooping());
		// speed the animation up or down with the actor's size
		if (getWidth() != BallConstants.ballScale) {
			float s = getWidth() / BallConstants.ballScale;
			animation.getAnimationState().getCurrent(0).setTimeScale(s);
		}
    }

    @Override
    public void update(float dt)
    {
		final BallResConfig imgCfg = layer.shaderFrame;
		// Advances only while the config is disabled. It relies on playAnimation having set a
		// current track.
		if (!imgCfg.isEnabled())
        	advance(animation.getAnimationState().getCurrent(0), dt);
    }

	/**
	 * Moves the track on by dt at the track's own time scale. The actor's state runs at time scale
	 * 0, so its own update leaves the track where it is.
	 */
	private static void advance(TrackEntry track, float dt) {
		track.setTrackTime(track.getTrackTime() + dt * track.getTimeScale());
	}

	public SkeletonActor getAnimation() {
		return animation;
	}
}
