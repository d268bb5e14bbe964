package app.skill;

import app.actor.PhysicsGroup;
import app.ball.BallChain;
import app.core.LevelProgress;
import app.ralsatix.BallConstants;
import app.ralsatix.RalsaTix;
import app.ralsatix.RalsaTixBaseLayer;
import app.skeleton.SkeletonActor;
import game.manager.ResourceManager;
import game.manager.SoundManager;
import game.util.GameUtil;

public class ChargeBlastSkill extends RalsaTixBaseLayer {
    /**
     * The radius scales with ball size: three times ballScale.
     */
    private static final float BLAST_RADIUS = BallConstants.ballScale * 3;
    SkeletonActor animation;

    public ChargeBlastSkill() {
        f2(BallConstants.ballScale, BallConstants.ballScale);
        V1(1);

        animation = ResourceManager.getSoundLoader().find("image/ui/ingame/charge/ball/royal_jn_skill.json");
        u2(animation);
        GameUtil.centerOnActor(animation, this);
        animation.playAnimation(0, true);
    }

    @Override
    public void onBind(RalsaTix ball) {
        for (BallChain board : LevelProgress.getCurrentLevel().chains) {
            // Every chain is hit at this actor's position.
            board.effects.explodeAt(F(1), f0(1), BLAST_RADIUS, -1);
        }
        PhysicsGroup ball2 = ResourceManager.getParticleLoader().load(
                "image/ui/ingame/charge/ball/particle/royal_glow_skill");
        k1().u2(ball2);
        GameUtil.centerOnBounds(ball2, this);
        ball2.setRemoveWhenDone(true);

        LevelProgress.getLevelGame().onBlast();

        // skillBallActive is cleared only after the blast has been applied to every chain and L1
        // has run.
        L1();
        LevelProgress.getCurrentLevel().controller.setSkillBallActive(false);
        SoundManager.playEffect("sound/skill/paozhang-po.mp3");
    }
}
