/*
 * Runs the rainbow-ball skill. If start is given the split layer as its target, it triggers a
 * level-wide explosion. Otherwise it picks one color, claims matching balls from up to two chains,
 * and shoots a beam at each ball in turn. A per-frame action on the skeleton animation drives
 * update, which launches the beams; each beam converts its ball with rollNewBall partway through
 * its flight. After the last launch, finishAndCollect waits for that beam, clears the balls'
 * effects and highlights, re-enables shooting, and removes the skill and its animation.
 */
package app.skill;

import actions.CallAction;
import app.actor.LineActor;
import app.actor.PhysicsGroup;
import app.ball.BallChain;
import app.core.BallConfigManager;
import app.core.LevelProgress;
import app.ralsatix.BallConstants;
import app.ralsatix.RalsaTix;
import app.skeleton.SkeletonActor;
import ball.BallLayer;
import game.config.GameConfig;
import game.manager.ResourceManager;
import game.manager.SoundManager;
import game.util.GameUtil;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

public class RainbowBallSkill extends Group {
    private static final float SHOT_INTERVAL = GameConfig.minChance;
    private static final float SHOT_DURATION = GameConfig.midChance;
    private static final float FINISH_DELAY = GameConfig.lowChance;
    int nextIndex = 0;
    /**
     * Seconds until the next shot; because it starts at zero, the first update fires at once.
     */
    float timer;
    SkeletonActor animation;
    int ballType;
    float startX, startY;
    /**
     * Layer passed to rollNewBall; when it is null, balls with several layers are also collected.
     */
    BallLayer target;

    Array<RalsaTix> balls = new Array<RalsaTix>();

    public RainbowBallSkill() {
        setTransform(false);
        setSize(BallConstants.ballScale, BallConstants.ballScale);
    }

    private void playExplosion() {
        LevelProgress.getCurrentLevel().controller.setShootEnabled(false);
        animation = ResourceManager.getSoundLoader().find("image/game/elems/rainbowBall/TongseRemove_ball.json");
        GameUtil.disableActor(animation);
        getParent().addActor(animation);
        GameUtil.centerOnBounds(animation, this);
        animation.playAnimation(1, false);
        // Waits for animation 1 to finish before the blast; the animation removes itself after the
        // callback.
        animation.addAction(Actions.sequence(Actions.delay(animation.getFrameDuration(1)), new CallAction() {
            @Override
            public void invoke() {
                for (BallChain board : LevelProgress.getCurrentLevel().chains) {
                    board.effects.explodeAt(getX(1), getY(1), 2000.0F, -1);
                }
                PhysicsGroup ball = ResourceManager.getParticleLoader().load("image/game/elems/rainbowBall/Libgdx_particle/Royal_tongse_ball_Boom");
                RainbowBallSkill.this.getParent().addActor(ball);
                GameUtil.centerOnBounds(ball, RainbowBallSkill.this);
                ball.setRemoveWhenDone(true);
                LevelProgress.getLevelGame().onBlast();
                // Shooting was disabled at the top of playExplosion and comes back only after the
                // blast.
                LevelProgress.getCurrentLevel().controller.setShootEnabled(true);
                remove();
            }
        }, Actions.removeActor()));
        SoundManager.playEffect("sound/skill/caiqiu+caiqui1.mp3");
    }

    private void finishAndCollect() {
        // The last beam was launched one frame before this call and needs SHOT_DURATION to finish,
        // so waiting FINISH_DELAY + SHOT_DURATION lets it land before the balls are cleared.
        animation.addAction(Actions.sequence(Actions.delay(FINISH_DELAY + SHOT_DURATION), new CallAction() {
            @Override
            public void invoke() {
                animation.playAnimation(0, false);
                for (RalsaTix ball : balls) {
                    // Checks for a null board or effects so that one such ball does not stop the
                    // rest from being cleared.
                    if (ball != null && ball.board != null && ball.board.effects != null) {
                        ball.board.effects.clearNearestEffect(ball, -1);
                        ball.clearHighlight();
                    }
                }
            }
        }, Actions.delay(animation.getFrameDuration(0)), new CallAction() {
            @Override
            public void invoke() {
                LevelProgress.getCurrentLevel().controller.setShootEnabled(true);
                remove();
            }
        }, Actions.removeActor()));
    }

    private Array<RalsaTix> collectBalls(BallChain board) {
        Array<RalsaTix> result = new Array<RalsaTix>();
        for (RalsaTix ball : board.getChain()) {
            if (ball.isFinished() || !ball.isVertical() || ball.getColorIndex() != ballType) continue;
            Actor linkedActor = ball.linkedActor;
            // A ball linked to an actor that is still on stage is left alone, but a link whose
            // actor has no parent does not block it. When a target is set, balls with several
            // layers are skipped as well.
            if ((linkedActor != null && linkedActor.getParent() != null) || (target != null && ball.getLayers().size > 1))
                continue;
            // Claims the ball, so a later collectBalls from another rainbow skill skips it while
            // this skill is on stage.
            ball.linkedActor = this;
            result.add(ball);
        }
        return result;
    }

    private void launchNextBall() {
        RalsaTix ralsaTix = balls.get(nextIndex++);
        // A ball that has lost its base ball or has stopped gets no beam. Zeroing the timer makes
        // the next update launch the following ball at once instead of waiting a full interval.
        if (ralsaTix.getBaseBall() == null || ralsaTix.stopped) {
            timer = 0;
            return;
        }

        float targetX = ralsaTix.getX(1);
        float targetY = ralsaTix.getY(1);
        SoundManager.playEffect("sound/skill/caiqiu-shexian.mp3");
        LineActor shotParticle = new LineActor(GameUtil.loadRegionByName("image/game/elems/rainbowBall/Particle_ts_00000.png"));
        GameUtil.disableActor(shotParticle);
        shotParticle.setPosition(startX, startY);
        shotParticle.aimAt(targetX, targetY);
        // Phase at which the ball is converted, as returned by getFractionAt(80); the beam keeps
        // drawing after that until phase 1.
        final float hitFraction = shotParticle.getFractionAt(80);
        // Inserting the beam just before the animation in draw order places it beneath the
        // animation.
        animation.getParent().addActorBefore(animation, shotParticle);
        shotParticle.addAction(new Action() {
            float elapsed = 0;
            boolean fired = false;

            @Override
            public boolean act(float delta) {
                elapsed += delta;
                // Phase runs from 0 to 1 over SHOT_DURATION and is clamped at 1; for example, half
                // of SHOT_DURATION elapsed gives phase 0.5.
                float phase = elapsed / SHOT_DURATION;
                if (phase > 1) phase = 1;
                shotParticle.setPhase(phase);
                // fired makes rollNewBall run only once per beam, even though phase stays at or
                // above hitFraction on later frames.
                if (phase >= hitFraction && !fired) {
                    fired = true;
                    ralsaTix.rollNewBall(RainbowBallSkill.this.target);
                }
                if (phase >= 1) {
                    shotParticle.addAction(Actions.removeActor());
                    return true;
                }
                return false;
            }
        });
    }

    private void fillBalls() {
        Array<RalsaTix> balls1 = collectBalls(LevelProgress.getCurrentLevel().chains[0]);
        balls.addAll(balls1);

        if (LevelProgress.getCurrentLevel().chains.length > 1) {
            int i = 1;
            Array<RalsaTix> balls2 = collectBalls(LevelProgress.getCurrentLevel().chains[1]);
            // interleave the second chain's balls with the first chain's
            while (!balls2.isEmpty()) {
                // Example: first chain [A, B, C] and second chain [x, y, z, w] give A x B y C z w;
                // once i passes the end, the remaining balls are appended.
                RalsaTix ball = balls2.removeIndex(0);
                if (i < balls.size) {
                    balls.insert(i, ball);
                    i += 2;
                } else {
                    balls.add(ball);
                    i++;
                }
            }
        }
    }

    @Override
    public boolean remove() {
        LevelProgress.getCurrentLevel().controller.activeSkills.removeValue(this, true);
        return super.remove();
    }

    public void start(int ballIndex, BallLayer target) {
        BallLayer firstLayer = BallConfigManager.getBallLayer(BallConstants.ballKindSplit);
        // Against the split layer, the skill skips collecting and beams and just explodes.
        if (target == firstLayer) {
            playExplosion();
            return;
        }
        this.target = target;
        startX = getX(1);
        startY = getY(1);
        // A ballIndex of zero or less picks a random level color; any other value is used directly
        // as the color index.
        if (ballIndex <= 0) {
            ballType = LevelProgress.getCurrentLevel().colors.randomColor();
        } else {
            ballType = ballIndex;
        }
        fillBalls();
        animation = ResourceManager.getSoundLoader().find("image/game/elems/rainbowBall/TongseRemove_ball.json");
        GameUtil.disableActor(animation);
        getParent().addActor(animation);
        GameUtil.centerOnBounds(animation, this);
        animation.playAnimation(2, true);
        // update runs every frame through this action, which ends once update returns true after
        // all balls are launched. With no balls collected, that happens on the first frame.
        animation.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                return update(delta);
            }
        });
        LevelProgress.getCurrentLevel().controller.setShootEnabled(false);
    }

    // shoots one collected ball per interval; finishes once all were shot
    protected boolean update(float delta) {
        if (nextIndex >= balls.size) {
            finishAndCollect();
            return true;
        }
        if (timer > 0) {
            timer -= delta;
        } else {
            timer = SHOT_INTERVAL;
            launchNextBall();
        }
        return false;
    }
}
