/*
 * Plays a one-shot rocket skeleton animation with its sound. Half a second in, it spawns a
 * particle, explodes every chain of the level within RewardConstants.largeSize of the group's
 * center, and reports the blast. The skeleton removes itself when its animation ends, while the
 * group stays 0.3 seconds longer before clearing the controller's rocket flag and removing itself.
 */
package app.skill;

import actions.CallAction;
import app.actor.PhysicsGroup;
import app.ball.BallChain;
import app.ball.RewardConstants;
import app.core.LevelProgress;
import app.skeleton.SkeletonActor;
import game.manager.ResourceManager;
import game.manager.SoundManager;
import game.util.GameUtil;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class RocketSkill2 extends Group {
    public RocketSkill2() {
        SkeletonActor rocket = ResourceManager.getSoundLoader().find("image/game/elems/skill_daodan/Rocket_royal.json");
        addActor(rocket);
        GameUtil.centerOnActor(rocket, this);
        SoundManager.playEffect("sound/skill/daodan-luoxia.mp3");
        rocket.playAnimation(0, false);

        rocket.addAction(Actions.sequence(Actions.delay(0.5f),
                new CallAction() {
                    @Override
                    public void invoke() {
                        PhysicsGroup rocket = ResourceManager.getParticleLoader().load("image/game/elems/skill_daodan/Libgdx_particle/Royal_Daodan");
                        addActor(rocket);
                        rocket.setRemoveWhenDone(true);

                        float baseX = getX(1);
                        float baseY = getY(1);
                        float radius = RewardConstants.largeSize;
                        for (BallChain board : LevelProgress.getCurrentLevel().chains) {
                            board.effects.explodeAt(baseX, baseY, radius, -1);
                        }

                        LevelProgress.getLevelGame().onBlast();

                    }
                }, Actions.delay(rocket.getFrameDuration(0) - 0.5f), Actions.removeActor()));

        // Runs alongside the skeleton's sequence, so the rocket flag is released 0.3 seconds after
        // the skeleton is gone.
        addAction(Actions.sequence(Actions.delay(rocket.getFrameDuration(0) + 0.3f),
                new CallAction() {
                    @Override
                    public void invoke() {
                        LevelProgress.getCurrentLevel().controller.setRocketActive(false);
                        remove();
                    }
                }));
    }
}
