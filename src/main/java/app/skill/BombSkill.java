/*
 * Drops a timed bomb that clears every ball within EXPLOSION_RANGE of its center on all lanes.
 * explode() plays the mine animation and, 0.2 s before that animation's length runs out, reads the
 * bomb's current center, clears balls on each lane, starts a particle burst and notifies the level
 * and sound. When the burst's doneSignal fires, the bomb reports the skill finished and removes
 * itself. Call explode() only after the bomb is positioned, because the blast reads its position
 * at that moment.
 */
package app.skill;

import actions.CallAction;
import app.actor.PhysicsGroup;
import app.ball.BallChain;
import app.core.LevelProgress;
import app.ralsatix.BallConstants;
import app.skeleton.SkeletonActor;
import callback.ValueCallback;
import game.config.GameConfig;
import game.manager.ResourceManager;
import game.manager.SoundManager;
import game.util.GameUtil;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class BombSkill extends Group {
    private static final float EXPLOSION_RANGE = GameConfig.size320;
    SkeletonActor explosionAnim;

    public BombSkill() {
        // Children are drawn without this group's transform, so scaling or rotating the bomb does
        // not affect the animation or particles.
        setTransform(false);
        setSize(BallConstants.ballScale, BallConstants.ballScale);
    }

    @Override
    public boolean remove() {
        // Any path that removes the bomb also drops it from skillActors by identity, which keeps
        // that list in step with the stage.
        LevelProgress.getCurrentLevel().levelView.skillActors.removeValue(this, true);
        return super.remove();
    }

    public void explode() {
        explosionAnim = ResourceManager.getSkeletons().create("image/game/balls/zhadan/Opening_mine.json");
        addActor(explosionAnim);
        GameUtil.centerOnActor(explosionAnim, this);
        explosionAnim.playAnimation(1, false);
        explosionAnim.addAction(Actions.sequence(
                Actions.delay(explosionAnim.getFrameDuration(1) - 0.2f),
                new CallAction() {
                    @Override
                    public void invoke() {
                        // The center is read when the callback runs, not when explode() was
                        // called, so moving the bomb during the delay moves the blast.
                        float x = BombSkill.this.getX(1);
                        float y = BombSkill.this.getY(1);
                        float range = EXPLOSION_RANGE;
                        for (BallChain c : LevelProgress.getCurrentLevel().lanes) {
                            c.eliminator.eliminateInRadius(x, y, range, -1);
                        }
                        PhysicsGroup particle = ResourceManager.getParticles().obtain("image/game/balls/zhadan/particle_boom/Mix_boom");
                        BombSkill.this.addActor(particle);
                        // The particle's parent is this bomb, so the burst is centered on the
                        // bomb.
                        GameUtil.centerOnActor(particle, particle.getParent());
                        particle.setRemoveWhenDone(true);
                        // Only this callback ends the skill: it reports completion and removes the
                        // bomb, which also unregisters it.
                        particle.doneSignal = new ValueCallback<PhysicsGroup>() {
                            @Override
                            public void onResult(PhysicsGroup actor) {
                                LevelProgress.getCurrentLevel().levelView.onSkillFinished(true);
                                BombSkill.this.remove();
                            }
                        };
                        LevelProgress.getLevelGame().onBlast();
                        SoundManager.playEffect("sound/skill/bomb.mp3");
                    }
                }));
    }
}
