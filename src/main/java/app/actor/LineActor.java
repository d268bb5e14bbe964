/*
 * Draws a texture strip that travels from the actor's position toward an aimed point:
 * aimAtWithAngle sets size, rotation and the vectors from, target and offset, and setPhase then
 * picks where along the line the strip sits. The strip is a window one texture-height long (width)
 * that slides from the start to past the target as phase goes from 0 to 1, with the region cropped
 * where the window hangs over either end.
 */
package app.actor;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import game.util.GameUtil;

public class LineActor extends Actor {
  protected TextureRegion frame;

  protected Vector2 from = new Vector2();
  protected Vector2 to = new Vector2();
  protected Vector2 offset = new Vector2();
  protected Vector2 target = new Vector2();
  protected float width, length, phase;
  protected boolean reverse;

  public LineActor(TextureRegion frame) {
    super();
    this.frame = frame;
    // A negative region height marks a vertically flipped region; width keeps its size and reverse
    // flips the crop direction in draw.
    width = Math.abs(frame.getRegionHeight());
    reverse = frame.getRegionHeight() < 0;
  }

  @Override
  public void act(float delta) {
    super.act(delta);
    to.set(getX(), getY());
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);

    // Example with distance 100 and width 20, so height 100 and length 120: phase 0.5 gives start
    // 40, end 60 and the whole texture; phase 0.1 gives start 0, end 12 and 0.6 of the texture;
    // phase 1 gives a zero-height strip.
    float tipLength = phase * length;
    float visibleLength = tipLength - width;
    float end = Math.min(getHeight(), tipLength);
    float start = Math.max(0, visibleLength);

    // Tail-end fraction of the line texture to use.
    int srcY = frame.getRegionY();
    int srcHeight = frame.getRegionHeight();

    if (end < tipLength) {
      float delta = ((tipLength - end) / width);
      if (reverse) {
        srcHeight += frame.getRegionHeight() * delta;
        srcY -= frame.getRegionHeight() * delta;
      } else {
        srcHeight -= frame.getRegionHeight() * delta;
        srcY += frame.getRegionHeight() * delta;
      }
    }

    // Head-end fraction of the line texture to use.
    if (start > visibleLength) {
      float delta = ((visibleLength - start) / width);
      srcHeight = (int) (reverse ? srcHeight - frame.getRegionHeight() * delta :
          srcHeight + frame.getRegionHeight() * delta);
    }

    Vector2 p = GameUtil.tempVector;
    // Base point is from plus target scaled by start over the full distance, i.e. the point start
    // units along the line.
    p.set(target).scl(start / getHeight()).add(from);
    float h = end - start;

    if (getParent().isTransform()) {
      // With a transforming parent, shifts the strip by any move of the actor since its position
      // was last stored in to.
      p.add(getX() - to.x, getY() - to.y);
    }

    Texture texture = frame.getTexture();
    batch.draw(texture, p.x + offset.x, p.y + offset.y, getOriginX(), getOriginY(), getWidth(), h, getScaleX(),
        getScaleY(), getRotation(), frame.getRegionX(), srcY, frame.getRegionWidth(), srcHeight, frame.isFlipX(), frame.isFlipY());
  }

  @Override
  public void drawDebug(ShapeRenderer shapes) {
    super.drawDebug(shapes);

    float tipLength = phase * length;
    float visibleLength = tipLength - width;
    float end = Math.min(getHeight(), tipLength);
    float start = Math.max(0, visibleLength);

    shapes.setColor(Color.RED);
    Vector2 point = GameUtil.tempVector;
    point.set(target)
        .scl(length / getHeight())
        .add(from);
    shapes.circle(point.x, point.y, 3);

    shapes.setColor(Color.WHITE);
    point.set(target).scl(start / getHeight()).add(from);
    shapes.circle(point.x, point.y, 3);

    shapes.setColor(Color.ORANGE);
    point.set(target).scl(end / length * (length / getHeight())).add(from);
    shapes.circle(point.x, point.y, 3);
  }

  public float getFractionAt(float y) {
    return (getHeight() + y) / length;
  }

  public void aimAt(float x, float y) {
    aimAtWithAngle(x, y, frame.getRegionWidth());
  }

  public void aimAtWithAngle(float x, float y, float w) {
    float startX = getX(), startY = getY();
    from.set(startX, startY);
    float deltaX = x - startX;
    float deltaY = y - startY;
    // length first holds the distance to the aimed point and becomes the height; width is added
    // below so phase 1 carries the whole window past the target.
    setSize(w, length = Vector2.len(deltaX, deltaY));
    // Align 4 is Align.bottom: origin and position sit at the bottom center, so the strip rotates
    // about the start point and offset becomes minus half the width in x.
    setAlign(4);
    setPosition(startX, startY, 4);

    // Radians to degrees, rotated so the line points along its height.
    setRotation(MathUtils.atan2(deltaY, deltaX) * 57.295776f - 90);
    length += width;
    target.set(x, y).sub(startX, startY);
    offset.set(getX() - startX, getY() - startY);
    to.set(getX(), getY());
  }

  public void setPhase(float phase) {
    this.phase = phase;
  }

  /** Sets the origin to the aligned point (Align bits), so rotation happens around it. */
  public void setAlign(int align) {
    setOrigin(align);
  }
}
