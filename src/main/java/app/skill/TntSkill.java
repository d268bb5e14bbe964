package app.skill;

import app.actor.PhysicsGroup;
import app.ball.BallChain;
import app.core.LevelProgress;
import app.ralsatix.BallConstants;
import app.ralsatix.RalsaTix;
import app.ralsatix.RalsaTixBaseLayer;
import game.config.GameConfig;
import game.manager.ResourceManager;
import game.manager.SoundManager;
import game.util.GameUtil;
import item2.AdType;

public class TntSkill extends RalsaTixBaseLayer {
    /**
     * A fixed radius from GameConfig, unlike ChargeBlastSkill, whose radius scales with ballScale.
     */
    private static final float TNT_RADIUS = GameConfig.size320Alt;
    f6.d_2 icon;
    PhysicsGroup fuse;

    public TntSkill() {
        f2(BallConstants.ballScale, BallConstants.ballScale);
        V1(1);
        icon = GameUtil.newImage(AdType.IGProp2.imagePath);
        // The icon is fitted inside a box 1.5 times t1() by f1(), so it is drawn larger than the
        // ball.
        GameUtil.fitInside(icon, t1() * 1.5f, f1() * 1.5f);

        icon.V1(1);
        u2(icon);
        GameUtil.centerOnActor(icon, this);
        icon.c2(0);
        icon.O0(e6.a_2.F(
                e6.a_2.C(1, 1, 0.2f)));
        fuse = ResourceManager.getParticleLoader().load("image/game/elems/skill_tnt/nei-skill2-tnthuoxing");
        u2(fuse);
        // The fuse particle is kept when its effect ends, so it stays attached until the skill
        // goes.
        fuse.setRemoveWhenDone(false);
        GameUtil.centerOnActor(fuse, this);
        fuse.H1(25, 35);
    }

    @Override
    public void onBind(RalsaTix ball) {
        for (BallChain board : LevelProgress.getCurrentLevel().chains) {
            // Every chain is hit at this actor's position with TNT_RADIUS; skillBallActive is
            // cleared after this and L1.
            board.effects.explodeAt(F(1), f0(1), TNT_RADIUS, -1);
        }

        PhysicsGroup ball2 = ResourceManager.getParticleLoader().load("image/game/elems/skill_tnt/boom/royal_Tnt");
        k1().u2(ball2);
        GameUtil.centerOnBounds(ball2, this);
        ball2.setRemoveWhenDone(true);

        LevelProgress.getLevelGame().onBlast();

        L1();
        LevelProgress.getCurrentLevel().controller.setSkillBallActive(false);
        SoundManager.playEffect("sound/skill/paozhang-po.mp3");
    }
}
