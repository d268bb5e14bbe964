/*
 * Subclasses libGDX's ParticleEffect so that every emitter it loads or copies is a Body, which the
 * unchecked cast in getBodies depends on. step, setGravity and isSettled are plain renames of
 * update, setPosition and isComplete.
 */
package graphics;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.utils.Array;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * A particle world: the emitters (bodies) of one effect file. PhysicsGroup steps and draws it;
 * the asset loader reads it with load(file, imagesDir), and each actor gets its own copy.
 */
public class Pixmap2 extends ParticleEffect {

    public Pixmap2() {
        super();
    }

    /**
     * Copying goes through newEmitter(ParticleEmitter), so the copy gets new Body instances
     * instead of sharing the prototype's.
     */
    public Pixmap2(Pixmap2 prototype) {
        super(prototype);
    }

    @Override
    protected ParticleEmitter newEmitter(BufferedReader reader) throws IOException {
        return new Body(reader);
    }

    @Override
    protected ParticleEmitter newEmitter(ParticleEmitter emitter) {
        return new Body(emitter);
    }

    @SuppressWarnings("unchecked")
    public Array<Body> getBodies() {
        // Every emitter is made by newEmitter above, so all of them are bodies.
        return (Array<Body>) (Array<?>) getEmitters();
    }

    /** Advances every body by delta seconds. */
    public void step(float delta) {
        update(delta);
    }

    /** Moves the bodies' source to x, y (the owning actor's position). */
    public void setGravity(float x, float y) {
        setPosition(x, y);
    }

    /** True once no body emits and no particle is left. */
    public boolean isSettled() {
        return isComplete();
    }
}
