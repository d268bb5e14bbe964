/*
 * Extends libGDX's ParticleEmitter with a drift velocity and two inner views, Shape and Limits,
 * that read and write the emitter's own spawn-size and angle values instead of storing copies.
 * update moves the emitter by its velocity before the normal particle update, and setAwake
 * switches continuous emission. The three constructors mirror ParticleEmitter's, so Pixmap2 can
 * create bodies both from an effect file and as copies.
 */
package graphics;

import com.badlogic.gdx.graphics.g2d.ParticleEmitter;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * One emitter of a particle world (Pixmap2). Its emission angle range is seen as limits, its
 * spawn area as a shape, and it can drift with a velocity of its own.
 */
public class Body extends ParticleEmitter {
    // Drift of the emitter in units per second, applied while the world steps.
    public float velocityX;
    public float velocityY;

    /**
     * These are inner (non-static) instances, so each reads the values of the body that owns it.
     */
    private final Shape shape = new Shape();
    private final Limits limits = new Limits();

    public Body() {
        super();
    }

    public Body(BufferedReader reader) throws IOException {
        super(reader);
    }

    public Body(ParticleEmitter emitter) {
        super(emitter);
    }

    public Shape getShape() {
        return shape;
    }

    public Limits getLimits() {
        return limits;
    }

    /** An awake body keeps emitting; an asleep one lets its particles run out. */
    public void setAwake(boolean awake) {
        // Turning continuous off lets the current emission run to its end; start() is called only
        // when waking, to restart emission.
        setContinuous(awake);
        if (awake) {
            start();
        }
    }

    @Override
    public void update(float delta) {
        // setPosition is skipped when there is no drift. With velocity (10, 0) and delta 0.5, the
        // emitter moves 5 units right before its particles update.
        if (velocityX != 0 || velocityY != 0) {
            setPosition(getX() + velocityX * delta, getY() + velocityY * delta);
        }
        super.update(delta);
    }

    /** The spawn area of the body. */
    public class Shape {
        /** Half the larger side of the spawn area. */
        public float getRadius() {
            // Uses the high-max of both spawn ranges; a 40 by 20 spawn area gives 20.
            return Math.max(getSpawnWidth().getHighMax(), getSpawnHeight().getHighMax()) / 2;
        }
    }

    /** The emission angle range, in degrees. */
    public class Limits {
        public float getMin() {
            return getAngle().getHighMin();
        }

        public float getMax() {
            return getAngle().getHighMax();
        }

        public void setLimits(float min, float max) {
            getAngle().setHigh(min, max);
        }
    }
}
