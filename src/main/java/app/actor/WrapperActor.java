/*
 * Draws another actor as if it had this wrapper's position, size, origin, scale, rotation and
 * color: draw saves the wrapped actor's own values, applies the wrapper's, draws it and puts the
 * saved values back.
 */
package app.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class WrapperActor extends Actor {
  Color wrappedColor = new Color();
  float wrappedHeight, wrappedOffsetX, wrappedOffsetY, wrappedRotation, wrappedScaleX, wrappedScaleY, wrappedWidth,
      wrappedX, wrappedY;
  Actor wrapped;

  public WrapperActor(Actor wrapped) {
    this.wrapped = wrapped;
    // Size is copied only here; later size changes of the wrapped actor do not reach the wrapper.
    setSize(wrapped.getWidth(), wrapped.getHeight());
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    saveWrapped();
    // Only draw is forwarded; this class never calls the wrapped actor's act.
    wrapped.draw(batch, parentAlpha);
    restoreWrapped();
  }

  public void restoreWrapped() {
    wrapped.setPosition(wrappedX, wrappedY);
    wrapped.setSize(wrappedWidth, wrappedHeight);
    wrapped.setOrigin(wrappedOffsetX, wrappedOffsetY);
    wrapped.setScale(wrappedScaleX, wrappedScaleY);
    wrapped.setRotation(wrappedRotation);
    wrapped.setColor(wrappedColor.r, wrappedColor.g, wrappedColor.b, wrappedColor.a);
  }

  public void saveWrapped() {
    wrappedX = wrapped.getX();
    wrappedY = wrapped.getY();
    wrappedWidth = wrapped.getWidth();
    wrappedHeight = wrapped.getHeight();
    wrappedOffsetX = wrapped.getOriginX();
    wrappedOffsetY = wrapped.getOriginY();
    wrappedScaleX = wrapped.getScaleX();
    wrappedScaleY = wrapped.getScaleY();
    wrappedRotation = wrapped.getRotation();
    // Color values are copied into the field because the wrapper's color is about to replace them.
    wrappedColor.set(wrapped.getColor().r, wrapped.getColor().g, wrapped.getColor().b, wrapped.getColor().a);
    wrapped.setPosition(getX(), getY());
    wrapped.setSize(getWidth(), getHeight());
    wrapped.setOrigin(getOriginX(), getOriginY());
    wrapped.setScale(getScaleX(), getScaleY());
    wrapped.setRotation(getRotation());
    wrapped.setColor(getColor());
  }
}
