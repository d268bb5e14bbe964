package app.skill;

import app.geometry.l_2;
import app.actor.PhysicsGroup;
import app.ball.BallChain;
import app.core.LevelProgress;
import app.ralsatix.BallConstants;
import app.ralsatix.RalsaTix;
import app.skeleton.SkeletonActor;
import exec.ObjectList;
import game.config.GameConfig;
import game.manager.ResourceManager;
import game.manager.SoundManager;
import game.util.GameUtil;

public class RocketSkill extends d6.e_2 implements BallProvider {
    PhysicsGroup rocket;
    l_2 velocity;
    public static final float SPEED = GameConfig.bigLimit;
    public ObjectList<RalsaTix> targets = new ObjectList<>();
    SkeletonActor ballAnim;

    public RocketSkill() {
        u2(rocket = ResourceManager.getParticles().obtain("image/game/balls/huojian/Rocket_tuowei"));
        rocket.setRemoveWhenDone(false);
        ballAnim = ResourceManager.getSkeletons().create("image/game/balls/huojian/Rocker_ball.json");
        ballAnim.playAnimation(0, false);
        GameUtil.addAndSize(this, ballAnim);
        V1(1);
        rocket.a2(0, f1() / 2, 1);
        GameUtil.disableActor(this);
    }

    /**
     * Deregisters from skillActors before the base L1 runs.
     */
    @Override
    public boolean L1() {
        LevelProgress.getInstance().levelView.skillActors.removeValue(this, true);
        return super.L1();
    }

    public void launch() {
        // The direction is fixed at launch; later changes to m1() do not steer the rocket.
        velocity = new l_2(a5.f_2.f(m1()), a5.f_2.r(m1()));
        O0(new d6.a_2() {
            @Override
            public boolean a(float delta) {
                // split long moves into ball-sized steps so no ball is skipped
                int count = 1;
                float moveDelta = SPEED * delta;
                float max = BallConstants.ballScale;
                if (moveDelta > max) {
                    count = a5.f_2.b(moveDelta / max);
                    moveDelta /= count;
                }
                // Each sub-step moves moveDelta / count, and hits are checked in every lane after
                // each one.
                for (int i = 0; i < count; i++) {
                    RocketSkill.this.H1(velocity.a * moveDelta, velocity.b * moveDelta);
                    for (BallChain chain : LevelProgress.getInstance().lanes) {
                        chain.checkHits(RocketSkill.this);
                    }
                }
                // The bounds test runs only after all sub-steps of the frame. The trail is handed
                // to k1(), stopped over 0.2, and given its own 3.0 timed action before this
                // actor's L1.
                if (GameUtil.isOutOfBounds(RocketSkill.this)) {
                    RocketSkill.this.k1().u2(rocket);
                    GameUtil.disableActor(rocket);
                    GameUtil.centerOnBounds(rocket, RocketSkill.this);
                    rocket.stopEmitting(0.2f);
                    rocket.O0(e6.a_2.f(3.0f, e6.a_2.u()));
                    RocketSkill.this.L1();
                    return true;
                }
                return false;
            }
        });
        SoundManager.playEffect("sound/skill/huojian-tuowei.mp3");
    }

    /**
     * Records balls already handled so canHit reports each one once per rocket.
     */
    @Override
    public void removeBall(RalsaTix b) {
        targets.add(b);
    }

    @Override
    public boolean canHit(RalsaTix b, boolean c) {
        return targets.contains(b, c);
    }
}
