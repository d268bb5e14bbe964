/*
 * Bomb animation actor that keeps a particle effect attached to the skeleton bone Wire5, moving it
 * every frame.
 */
package app.tutorial;

import app.actor.PhysicsGroup;
import app.actor2.AnimatedActor;
import com.esotericsoftware.spine.Bone;
import com.badlogic.gdx.math.Vector2;

import ball.BallLayer;

import game.manager.ResourceManager;
import game.util.GameUtil;

public class BombEffect extends AnimatedActor {
    Bone wireAnchor;
    PhysicsGroup particleEffect;
    public BombEffect(BallLayer ballLayer, float x, float y) {
        super(ballLayer, x, y);
    }
    @Override
    protected void onInit() {
        super.onInit();
        wireAnchor = animation.getSkeleton().findBone("Wire5");
        particleEffect = ResourceManager.getInstance().newParticle("image/game/balls/zhadan/lei_particle");
        addActor(particleEffect);
        // Kept after it finishes, so the same effect stays attached and keeps following the bone.
        particleEffect.setRemoveWhenDone(false);
    }

    private void syncParticlePosition() {
        Vector2 position = animation.toLocalCoords(wireAnchor, GameUtil.tempVector);
        particleEffect.setPosition(position.x, position.y, 1);
    }

    @Override
    public void act(float deltaTime) {
        super.act(deltaTime);
        // Runs after super.act so the particles follow the bone pose from this frame's animation
        // update, centred on it.
        syncParticlePosition();
    }

}
