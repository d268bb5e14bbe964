/*
 * Plays a sequence of texture regions as a scene2d actor: act advances stateTime and steps
 * frameIndex, and draw paints the current region through BlendDrawUtil with the actor's tint. The
 * flags playing, looping, reversed and removeWhenDone steer updateFrame, which on a non-looping
 * end stops playback, calls listener and then, if asked, removes the actor from its parent.
 */
package app.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import callback.ValueCallback;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import game.util.BlendDrawUtil;

public class AnimationActor
  extends Actor
{
  /**
   * Frames in play order; the Array constructors copy them into a new array, while the array
   * constructor keeps the given array itself.
   */
  protected TextureRegion[] frames;
  protected float stateTime;
  protected float frameDuration = 0.06f;
  protected int frameIndex;
  public ValueCallback<AnimationActor> listener;

  /** Flag to play or pause the animation. */
  public boolean playing = true;

  /** Flag to keep looping the animation. */
  public boolean looping;

  /** Flag to play the animation backwards. */
  public boolean reversed;

  /** Flag to remove from the scene graph once the animation ends. */
  public boolean removeWhenDone;

  public AnimationActor(Array<TextureRegion> frames) {
    this.frames = new TextureRegion[frames.size];
    for (int i = 0; i < this.frames.length; ++i) {
      this.frames[i] = frames.get(i);
    }

    // Size comes from the first frame and the origin is centered (align 1 is Align.center), so
    // scaling pivots on the middle.
    setSizeFromFrame();
  }

  public AnimationActor(Array<TextureRegion> frames, float speed) {
    this(frames);
    frameDuration = speed;
  }

  public AnimationActor(TextureRegion[] frames) {
    this.frames = frames;
    setSizeFromFrame();
  }

  @Override
  public void act(float deltaTime) {
    updateFrame(deltaTime);
    super.act(deltaTime);
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    if (frames != null) {
      // Clamps frameIndex into range before indexing, so an index set from outside cannot throw
      // here.
      if (frameIndex < 0) {
        frameIndex = 0;
      } else if (frameIndex >= frames.length) {
        frameIndex = frames.length - 1;
      }
      BlendDrawUtil.drawWithTint(batch, parentAlpha, frames[frameIndex], this);
    }
  }

  public float getAnimationDuration() {
    // Time of one pass, e.g. 10 frames at 0.06 gives 0.6 seconds; 0 without frames.
    return frames != null ? frames.length * frameDuration : 0;
  }

  protected void setSizeFromFrame() {
    if (frames != null) {
      setSize(frames[0].getRegionWidth(), frames[0].getRegionHeight());
      setAlign(1);
    }
  }

  /** Sets the origin to the aligned point (Align bits), so scaling happens around it. */
  public void setAlign(int align) {
    setOrigin(align);
  }

  public void setRemoveWhenDone() {
    removeWhenDone = true;
  }

  public void setFrameDuration(float frameDuration) {
    this.frameDuration = frameDuration;
  }

  protected void updateFrame(float deltaTime) {
    if (playing && frames != null) {
      // Steps at most one frame per call, testing stateTime before this call's delta is added: a
      // 0.2 second delta at 0.06 per frame moves one frame and carries the rest in stateTime.
      if (stateTime >= frameDuration) {
        if (reversed) {
          frameIndex--;
        } else {
          frameIndex++;
        }
        stateTime -= frameDuration;
      }
      stateTime += deltaTime;

      if (reversed) {
        if (frameIndex < 0) {
          frameIndex = 0;
          if (looping) {
            frameIndex = frames.length - 1;
          } else {
            playing = false;
            if (listener != null) {
              listener.onResult(this);
            }
            if (removeWhenDone) {
              remove();
            }
          }
        }
      } else if (frameIndex >= frames.length) {
        if (looping) {
          frameIndex = 0;
        } else {
          frameIndex = frames.length - 1;
          playing = false;
          if (listener != null) {
            listener.onResult(this);
          }
          if (removeWhenDone) {
            remove();
          }
        }
      }
    }
  }
}
