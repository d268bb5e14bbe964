/*
 * Fires a rocket in a straight line along its rotation at launch time, sweeping balls on every
 * lane until it leaves the screen. Each frame, the distance SPEED × delta is split into steps no
 * longer than one ball, and every step runs checkHits on all lanes. When the rocket goes out of
 * bounds, its trail is moved to the parent to fade out over 3 s, and the rocket removes itself,
 * which also unregisters it from skillActors. Set the rotation before calling launch(), because
 * the direction is fixed there.
 */
package app.skill;

import com.badlogic.gdx.math.Vector2;
import app.actor.PhysicsGroup;
import app.ball.BallChain;
import app.core.LevelProgress;
import app.ralsatix.BallConstants;
import app.ralsatix.RalsaTix;
import app.skeleton.SkeletonActor;
import com.badlogic.gdx.utils.Array;
import game.config.GameConfig;
import game.manager.ResourceManager;
import game.manager.SoundManager;
import game.util.GameUtil;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class RocketSkill extends Group implements BallProvider {
    PhysicsGroup rocket;
    Vector2 velocity;
    public static final float SPEED = GameConfig.bigLimit;
    public Array<RalsaTix> targets = new Array<>();
    SkeletonActor ballAnim;

    public RocketSkill() {
        addActor(rocket = ResourceManager.getParticles().obtain("image/game/balls/huojian/Rocket_tuowei"));
        // The trail is kept as a child so it can be moved to the parent on exit.
        rocket.setRemoveWhenDone(false);
        ballAnim = ResourceManager.getSkeletons().create("image/game/balls/huojian/Rocker_ball.json");
        ballAnim.playAnimation(0, false);
        GameUtil.addAndSize(this, ballAnim);
        // The origin is set to the center, so the rotation chosen before launch pivots about the
        // rocket's middle.
        setOrigin(1);
        // The trail is centered on the rocket's x = 0 edge at half height, which is the rear for
        // the +x heading that launch() derives from rotation.
        rocket.setPosition(0, getHeight() / 2, 1);
        GameUtil.disableActor(this);
    }

    @Override
    public boolean remove() {
        LevelProgress.getCurrentLevel().levelView.skillActors.removeValue(this, true);
        return super.remove();
    }

    public void launch() {
        // The direction is a unit vector from the rotation at launch. Rotating the rocket later
        // does not change its path.
        velocity = new Vector2(MathUtils.cosDeg(getRotation()), MathUtils.sinDeg(getRotation()));
        addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // split long moves into ball-sized steps so no ball is skipped
                int count = 1;
                float moveDelta = SPEED * delta;
                float max = BallConstants.ballScale;
                if (moveDelta > max) {
                    // Example: with ballScale 50 and a frame move of 120, count is 3, and each
                    // step moves 40 and checks hits.
                    count = MathUtils.ceil(moveDelta / max);
                    moveDelta /= count;
                }
                for (int i = 0; i < count; i++) {
                    RocketSkill.this.moveBy(velocity.x * moveDelta, velocity.y * moveDelta);
                    for (BallChain chain : LevelProgress.getCurrentLevel().lanes) {
                        chain.checkHits(RocketSkill.this);
                    }
                }
                if (GameUtil.isOutOfBounds(RocketSkill.this)) {
                    // The trail is moved to the parent, stops emitting over 0.2 s and is removed 3
                    // s later, so it fades in place after the rocket is gone.
                    RocketSkill.this.getParent().addActor(rocket);
                    GameUtil.disableActor(rocket);
                    GameUtil.centerOnBounds(rocket, RocketSkill.this);
                    rocket.stopEmitting(0.2f);
                    rocket.addAction(Actions.delay(3.0f, Actions.removeActor()));
                    RocketSkill.this.remove();
                    return true;
                }
                return false;
            }
        });
        SoundManager.playEffect("sound/skill/huojian-tuowei.mp3");
    }

    /**
     * Records balls already handled so wasHit reports each one once per rocket.
     */
    @Override
    public void removeBall(RalsaTix b) {
        targets.add(b);
    }

    @Override
    public boolean wasHit(RalsaTix b, boolean c) {
        return targets.contains(b, c);
    }
}
