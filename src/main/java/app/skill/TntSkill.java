/*
 * Shows a TNT icon that grows in over 0.2 seconds, with a fuse particle offset from its center.
 * Once bound to a ball, it explodes every chain of the level within TNT_RADIUS of its center. It
 * then spawns a boom particle on its parent, reports the blast, removes itself, clears the
 * controller's skill-ball flag and plays a sound.
 */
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
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class TntSkill extends RalsaTixBaseLayer {
    private static final float TNT_RADIUS = GameConfig.size320Alt;
    Image icon;
    PhysicsGroup fuse;

    public TntSkill() {
        setSize(BallConstants.ballScale, BallConstants.ballScale);
        setOrigin(1);
        icon = GameUtil.newImage(AdType.IGProp2.imagePath);
        GameUtil.fitInside(icon, getWidth() * 1.5f, getHeight() * 1.5f);

        icon.setOrigin(1);
        addActor(icon);
        GameUtil.centerOnActor(icon, this);
        icon.setScale(0);
        icon.addAction(Actions.sequence(
                Actions.scaleTo(1, 1, 0.2f)));
        fuse = ResourceManager.getParticleLoader().load("image/game/elems/skill_tnt/nei-skill2-tnthuoxing");
        addActor(fuse);
        // The fuse is kept after its particles finish, so it stays on the layer for as long as the
        // layer exists.
        fuse.setRemoveWhenDone(false);
        GameUtil.centerOnActor(fuse, this);
        fuse.moveBy(25, 35);
    }

    @Override
    public void onBind(RalsaTix ball) {
        for (BallChain board : LevelProgress.getCurrentLevel().chains) {
            board.effects.explodeAt(getX(1), getY(1), TNT_RADIUS, -1);
        }

        PhysicsGroup ball2 = ResourceManager.getParticleLoader().load("image/game/elems/skill_tnt/boom/royal_Tnt");
        // The particle is added before remove(), because remove() detaches the layer and
        // getParent() would then return null.
        getParent().addActor(ball2);
        GameUtil.centerOnBounds(ball2, this);
        ball2.setRemoveWhenDone(true);

        LevelProgress.getLevelGame().onBlast();

        remove();
        LevelProgress.getCurrentLevel().controller.setSkillBallActive(false);
        SoundManager.playEffect("sound/skill/paozhang-po.mp3");
    }
}
