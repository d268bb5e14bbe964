/*
 * Shows a looping skeleton animation on a ball-sized layer. Once bound to a ball, it blasts every
 * chain of the current level around its own center. It then spawns a glow particle on its parent,
 * reports the blast to the level game, removes itself, clears the controller's skill-ball flag and
 * plays a sound.
 */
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
     * Three ball widths, measured from the layer's center.
     */
    private static final float BLAST_RADIUS = BallConstants.ballScale * 3;
    SkeletonActor animation;

    public ChargeBlastSkill() {
        setSize(BallConstants.ballScale, BallConstants.ballScale);
        setOrigin(1);

        animation = ResourceManager.getSoundLoader().find("image/ui/ingame/charge/ball/royal_jn_skill.json");
        addActor(animation);
        GameUtil.centerOnActor(animation, this);
        animation.playAnimation(0, true);
    }

    @Override
    public void onBind(RalsaTix ball) {
        for (BallChain board : LevelProgress.getCurrentLevel().chains) {
            board.effects.explodeAt(getX(1), getY(1), BLAST_RADIUS, -1);
        }
        PhysicsGroup ball2 = ResourceManager.getParticleLoader().load(
                "image/ui/ingame/charge/ball/particle/royal_glow_skill");
        // The particle is added to the parent before remove(), because remove() detaches this
        // layer and getParent() would then return null.
        getParent().addActor(ball2);
        GameUtil.centerOnBounds(ball2, this);
        ball2.setRemoveWhenDone(true);

        LevelProgress.getLevelGame().onBlast();

        remove();
        LevelProgress.getCurrentLevel().controller.setSkillBallActive(false);
        SoundManager.playEffect("sound/skill/paozhang-po.mp3");
    }
}
