/*
 * Hosts a Pixmap2 simulation as a scene2d group: act steps it in ten substeps, drawChildren paints
 * the world beneath the child actors, and stepWorld marks the group finished and fires doneSignal
 * once the world reports it is settled. start, stopEmitting and setAutoRemove drive a run from
 * reset to removal, while rotateBodies, resetBodies and resetBodyMotion adjust each body's limits
 * or motion.
 */
package app.actor;

import com.badlogic.gdx.math.Vector2;
import app.geometry.Vector3;
import app.model.ShaderProgram;
import com.badlogic.gdx.graphics.g2d.Batch;
import graphics.Body;
import graphics.Pixmap2;
import callback.ValueCallback;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Group;

public class PhysicsGroup
  extends Group
{
  static final Vector3 tempMatrix = new Vector3();

  /**
   * Scratch matrices shared by every instance; drawChildren uses them only between saving and
   * restoring the batch transform.
   */
  static final Matrix4 transformA = new Matrix4();
  static final Matrix4 transformB = new Matrix4();

  /** Physics simulation to show in the group background. */
  protected Pixmap2 world;

  protected Vector2 tempPosition = new Vector2();
  protected boolean paused;
  protected boolean finished;
  public ValueCallback<PhysicsGroup> doneSignal;
  protected boolean removeWhenDone;

  protected int savedSrcAlpha, savedDstAlpha;

  public PhysicsGroup(Pixmap2 world) {
    this.world = world;
    // Transform starts off, so by default the identity swap in drawChildren and the gravity update
    // in stepWorld are both skipped.
    setTransform(false);
    setSize(2, 2);
  }

  @Override
  protected void drawChildren(Batch batch, float parentAlpha) {
    // With transform on, the world is drawn under an identity batch transform and the saved matrix
    // is restored before the children draw with it.
    if (!isTransformDisabled()) {
      // Save the current batch transform.
      transformB.set(batch.getTransformMatrix());

      // Set simulation in normal position (0, 0, 1x, 1x).
      Matrix4 transformRef = transformA;
      transformRef.setToTranslationAndScaling(0, 0, 0, 1, 1, 1);
      batch.setTransformMatrix(transformRef);
    }

    // Draw simulation.
    drawWorld(batch, parentAlpha);

    if (!isTransformDisabled()) {
      // Restore actor transform.
      batch.setTransformMatrix(transformB);
    }

    super.drawChildren(batch, parentAlpha);
  }

  @Override
  public boolean remove() {
    finished = true;
    return super.remove();
  }

  @Override
  public void act(float delta) {
    super.act(delta);
    // Paused groups still step while they have actions, such as the delay queued by stopEmitting.
    if (!paused || isActive()) {
      updateSteps(delta);
    }
  }

  public float getMaxRadius() {
    // Stays 0 when the world has no bodies.
    float radius = 0;
    for (Body p : world.getBodies()) {
      if (radius < p.getShape().getRadius()) {
        radius = p.getShape().getRadius();
      }
    }

    return radius;
  }

  public Pixmap2 getWorld() {
    return world;
  }

  public boolean isFinished() {
    return finished;
  }

  public void resetBodies() {
    for (Body p : getWorld().getBodies()) {
      // Mirrors each range about 90 degrees: limits 30 to 60 become 120 to 150, keeping min at or
      // below max.
      p.getLimits().setLimits(180 - p.getLimits().getMax(), 180 - p.getLimits().getMin());
    }
  }

  public void rotateBodies(float limits) {
    for (Body p : getWorld().getBodies()) {
      p.getLimits().setLimits(p.getLimits().getMin() + limits, p.getLimits().getMax() + limits);
    }
  }

  /** Runs the simulation in ten substeps. */
  protected void updateSteps(float deltaTime) {
    for (int i = 0; i < 10; ++i) {
      // E.g. delta 0.016 runs ten steps of 0.0016, the same total time in finer increments.
      stepWorld(deltaTime * 0.1f);
    }
    if (removeWhenDone && finished) {
      remove();
    }
  }

  protected void stepWorld(float deltaTime) {
    Pixmap2 world = getWorld();
    // The isFinished guard makes doneSignal fire once per run; remove also sets finished, which
    // stops further steps.
    if (!isFinished()) {
      if (world.isSettled()) {
        finished = true;
        if (doneSignal != null) {
          doneSignal.onResult(this);
        }
      }
    }

    if (!isFinished() && getStage() != null) {
      if (!isTransformDisabled()) {
        tempPosition.set(getX(), getY());
        // Gravity is taken from the group's position mapped through its parent into the parent's
        // parent space.
        getParent().localToParentCoordinates(tempPosition);
        world.setGravity(tempPosition.x, tempPosition.y);
      }
      world.step(deltaTime);
    }
  }

  protected void drawWorld(Batch batch, float parentAlpha) {
    // Fully opaque drawing keeps the batch's current shader; anything translucent switches to the
    // PARTICLE_COLOR program with the batch color as u_color, then rebinds the previous shader.
    // Both paths restore the blend function read before world.draw.
    if (getColor().a * parentAlpha >= 0.999999f) {
      savedSrcAlpha = batch.getBlendSrcFunc();
      savedDstAlpha = batch.getBlendDstFunc();
      batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
      world.draw(batch);
      batch.setBlendFunction(savedSrcAlpha, savedDstAlpha);
    } else {
      savedSrcAlpha = batch.getBlendSrcFunc();
      savedDstAlpha = batch.getBlendDstFunc();
      batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
      com.badlogic.gdx.graphics.glutils.ShaderProgram shader = batch.getShader();
      batch.setShader(ShaderProgram.PARTICLE_COLOR.getProgram());
      batch.getShader()
          .setUniformf("u_color", batch.getColor());
      world.draw(batch);
      batch.setBlendFunction(savedSrcAlpha, savedDstAlpha);
      batch.setShader(shader);
    }
  }

  public void setPaused(boolean paused) {
    this.paused = paused;
  }

  public void setBodiesAwake(boolean wake) {
    for (Body p : getWorld().getBodies()) {
      p.setAwake(wake);
    }
  }

  public void setRemoveWhenDone(boolean removeWhenDone) {
    // Every call also resets the world, so setAutoRemove and start both begin from a reset state.
    world.reset();
    this.removeWhenDone = removeWhenDone;
  }

  // With transform on, the group draws its world in its own (transformed) space.
  public boolean isTransformDisabled() {
    return !isTransform();
  }

  // A group still moved by actions keeps stepping while paused.
  public boolean isActive() {
    return hasActions();
  }

  public void setAutoRemove(boolean autoRemove) {
    setRemoveWhenDone(autoRemove);
  }

  /** Restarts the effect from the beginning; with autoRemove the group leaves when it is done. */
  public void start(boolean autoRemove) {
    setRemoveWhenDone(autoRemove);
    world.start();
  }

  public void play(boolean autoRemove) {
    start(autoRemove);
  }

  /** After delay seconds the bodies stop emitting and the particles left run out. */
  public void stopEmitting(float delay) {
    if (delay <= 0) {
      world.allowCompletion();
      return;
    }
    // The queued action itself counts in isActive, so a paused group keeps stepping until it
    // fires.
    addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(delay,
        com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
          @Override
          public void run() {
            world.allowCompletion();
          }
        })));
  }

  /** Turns the emission angles by angle degrees. */
  public void setAngle(float angle) {
    rotateBodies(angle);
  }

  /** Mirrors the emission left to right. */
  public void flipX() {
    resetBodies();
  }

  public void resetBodyMotion(float xSpeed) {
    for (int i = 0; i < world.getBodies().size; ++i) {
      world.getBodies().get(i).setAwake(false);
      world.getBodies().get(i).velocityX = xSpeed;
      world.getBodies().get(i).velocityY = 0;
    }
  }
}
