/*
 * Flies a small disk to a ball and turns that ball purple. startFlight pops the disk up on an arc
 * to a random nearby point, then pickTarget claims a random unclaimed, non-purple matchable ball.
 * Each frame, needsRetarget is checked: if the target is gone, spawnPurpleBall runs in its place;
 * otherwise updateFlight moves the disk toward the ball's current center. When the flight ends,
 * the ball's layer is replaced with a purple one, and the disk shrinks, fades and is removed. The
 * launched flag limits each seeker to one purple effect.
 */
package app.skill;

import com.badlogic.gdx.math.Vector2;
import actions.CallAction;
import actions.InterpolateAction;
import app.ball2.ClearType;
import app.core.BallConfigManager;
import app.core.LevelProgress;
import app.debug.Log;
import app.level.BallColor;
import app.ralsatix.BallConstants;
import app.ralsatix.BallSkin;
import app.ralsatix.RalsaTix;
import app.ralsatix.RalsaTixLayer;
import ball.BallLayer;
import exec.ActionFactory;
import com.badlogic.gdx.utils.Array;
import game.config.GameConfig;
import game.util.GameUtil;
import game.util.RandomUtil;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class PurpleBallSeeker extends Group {
    /**
     * The purple layer template is shared by every layer this seeker creates.
     */
    private final BallLayer tint = BallConfigManager.getBallLayer(BallColor.toIndex(BallColor.Purple));
    RalsaTix target;
    InterpolateAction mover = new InterpolateAction();
    float travelTime = 0;
    float elapsed = 0;
    final int ballIndex;
    static final float SEARCH_RANGE = GameConfig.scoreTarget;
    Image icon;
    boolean launched;

    public PurpleBallSeeker(int b) {
        setSize(BallConstants.ballScale, BallConstants.ballScale);
        ballIndex = b;
        icon = GameUtil.newImage(BallSkin.getBaseDiskPath());
        GameUtil.fitHeight(icon, getHeight());
        addActor(icon);
        GameUtil.centerOnActor(icon, this);
    }

    /**
     * Also true when pickTarget found no candidate and left target null, so a seeker without a
     * target always takes the spawnPurpleBall path.
     */
    protected boolean needsRetarget() {
        return target == null
                || target.isFinished()
                || target.getBaseBall() == null
                || target.getBaseLayer() != 0;
    }

    /**
     * Used when the target is lost. If the effect was already applied, the seeker just removes
     * itself. Otherwise it builds a standalone ball with a purple layer at the seeker's center on
     * the parent, removes that layer at once with ClearType.Custom, and deletes the ball 0.3 s
     * later. It needs a parent.
     */
    protected void spawnPurpleBall() {
        if (launched) {
            remove();
            return;
        }
        launched = true;
        RalsaTix ball = new RalsaTix(3);
        RalsaTixLayer layer = new RalsaTixLayer(tint, ball);
        ball.addBall(layer);
        getParent().addActor(ball);
        GameUtil.centerOnBounds(ball, this);
        ball.removeBall(layer, true, true, false, BallColor.Purple.value, ClearType.Custom);
        ball.addAction(Actions.delay(0.3f, Actions.removeActor()));
        Log.debug(":FlyPurpleBall", "\u7d2b\u7403[", ballIndex,
                "] \u4e3b\u52a8\u641c\u96c6> RB[", ball.rollId, "]");
        remove();
    }

    public void startFlight() {
        // The arc ends 60 to 120 units away, at an angle between 45 and 135 degrees.
        float dist = RandomUtil.randomFloat(60, 120);
        float angle = RandomUtil.randomFloat(45.0f, 135.0f);
        float endX = MathUtils.cosDeg(angle) * dist + getX(1);
        float endY = MathUtils.sinDeg(angle) * dist + getY(1);
        setScale(0.0f);
        // The order is fixed: pop and scale in together, choose a target once, then run the
        // per-frame flight until it reports done.
        addAction(Actions.sequence(
                Actions.parallel(
                        ActionFactory.arcTo(0.0f, 100.0f, endX, endY, 0.4f, 1, Interpolation.sineOut),
                        Actions.scaleTo(1.0f, 1.0f, 0.2f)
                ),
                new CallAction() {
                    @Override
                    public void invoke() {
                        pickTarget();
                    }
                },
                new Action() {
                    @Override
                    public boolean act(float f2) {
                        if (needsRetarget()) {
                            spawnPurpleBall();
                            return true;
                        }
                        return updateFlight(f2);
                    }
                }));
    }

    protected boolean updateFlight(float delta) {
        elapsed += delta;
        // The end point is refreshed every frame, so the disk follows a ball that moves along its
        // lane.
        mover.endPoint.set(target.getX(1), target.getY(1));
        mover.setTime(elapsed, travelTime);
        // Once done is true, the surrounding action returns true, so the shrink-and-remove
        // sequence below is added only once.
        boolean done = elapsed >= travelTime;
        if (done) {
            if (!launched) {
                launched = true;
                // The launched guard stops a later spawnPurpleBall from also applying the effect.
                target.replaceBall(new RalsaTixLayer(tint, target));
                Log.debug(":FlyPurpleBall", "\u7d2b\u7403[", ballIndex,
                        "] \u66ff\u6362> RB[", target.rollId, "]");
            }
            addAction(Actions.sequence(
                    Actions.parallel(
                            Actions.scaleTo(0.0f, 0.0f, 0.2f),
                            Actions.fadeOut(0.1f)),
                    Actions.removeActor()));
        }
        return done;
    }

    protected void pickTarget() {
        Array<RalsaTix> candidates = LevelProgress.getCurrentLevel().collectMatchableBalls();
        for (int i = 0; i < candidates.size; i++) {
            RalsaTix ball = candidates.get(i);
            // Purple balls and balls already claimed by another actor are removed, with the index
            // stepped back after each removal.
            if (ball.getColorIndex() == BallColor.Purple.value || ball.linkedActor != null) {
                candidates.removeIndex(i);
                i--;
            }
        }
        if (candidates.size > 0) {
            target = candidates.get(RandomUtil.randomIndex(candidates.size));
            target.linkedActor = this;
            mover.attach(this);
            mover.setPointIndex(1);
            mover.setEasing(Interpolation.sineIn);
            mover.controlPoint.set(0.0f, 250.0f);
            mover.captureStart();
            // Travel time is distance divided by SEARCH_RANGE, with a floor of 0.3 s. A distance
            // equal to SEARCH_RANGE takes 1 s, and anything under 0.3 × SEARCH_RANGE takes 0.3 s.
            travelTime = Vector2.len(getX(1) - target.getX(1), getY(1) - target.getY(1));
            travelTime /= SEARCH_RANGE;
            if (travelTime < 0.3f) {
                travelTime = 0.3f;
            }
            elapsed = 0.0f;
        }
    }
}
