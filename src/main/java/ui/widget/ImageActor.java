/*
 * Takes the place of scene2d Image drawing with its own drawable, scaling and alignment. layout()
 * works out the drawn size and the offset inside the actor's bounds, and draw() uses them.
 * Constructors wrap textures, regions, nine-patches and font requests as drawables, default to
 * stretch scaling with centred alignment, and size the actor to the drawable's minimum size.
 * Preferred size follows the drawable, and minimum size is always zero.
 */
package ui.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import paint.RequestPaintable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TransformDrawable;
import com.badlogic.gdx.graphics.g2d.Batch;
import graphics.FontRequest;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

public class ImageActor extends Image {
    /**
     * All sizing and drawing in this class read this drawable. When it is null, nothing is drawn
     * and the preferred size is 0.
     */
    private Drawable drawable;
    // alignment bits: 8 left, 16 right, 2 top, 4 bottom; none set means centered
    private int align = 1;
    private Scaling scaling; // 缩放类型
    /**
     * Offsets of the drawn image from the actor's position, truncated to whole units in layout().
     */
    private float offsetX, offsetY;
    private float drawnWidth, drawnHeight;

    public ImageActor() {
        this((Drawable) null);
    }

    public ImageActor(final FontRequest drawable) {
        this(new RequestPaintable(drawable), Scaling.stretch, 1);
    }

    public ImageActor(final TextureRegion drawable) {
        this(new TextureRegionDrawable(drawable), Scaling.stretch, 1);

    }

    public ImageActor(final NinePatch patch) {
        this(new NinePatchDrawable(patch), Scaling.stretch, 1);
    }

    public ImageActor(final Texture drawable) {

        this(new TextureRegionDrawable(new TextureRegion(drawable)));
    }

    public ImageActor(final Drawable drawable) {
        this(drawable, Scaling.stretch, 1);
    }

    public ImageActor(final Drawable drawable, final Scaling scaling, final int align) {
        setDrawable(drawable);
        this.scaling = scaling;
        this.align = align;

        // setDrawable has already run, so this is the drawable's minimum size, or 0 × 0 when it is
        // null.
        float width = getPrefWidth(), height = getPrefHeight();
        setSize(width, height);
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        // Setting the same drawable again does nothing. Otherwise the hierarchy is invalidated
        // only if the preferred size would change or the drawable is cleared. The check runs
        // before the field is replaced, so getPrefWidth still reports the old drawable.
        if (this.drawable == drawable) return;
        if (drawable != null) {
            if (getPrefWidth() != drawable.getMinWidth() || getPrefHeight() != drawable.getMinHeight())
                invalidateHierarchy();
        } else {
            invalidateHierarchy();
        }
        this.drawable = drawable;
    }

    public void setScaling(Scaling scaling) {
        if (scaling == null) throw new IllegalArgumentException("scaling cannot be null.");
        this.scaling = scaling;
        invalidate();
    }

    /** Same as setScaling, under the name some callers use. */
    public void setScaleType(Scaling scaling) {
        setScaling(scaling);
    }

    /** Where the drawn image sits inside the bounds (Align bits); 1 centres it. */
    public void setAlignment(int align) {
        this.align = align;
        invalidate();
    }

    /** Same as setAlignment. */
    public void setAlign(int align) {
        setAlignment(align);
    }

    /** Adds a press listener. */
    public void setPressHandler(EventListener listener) {
        addListener(listener);
    }

    public Group getParentGroup() {
        return getParent();
    }

    /** An inactive image is hidden. */
    public void setActive(boolean active) {
        setVisible(active);
    }

    @Override
    public void draw(final Batch batch, final float parentAlpha) {
        // validate() reruns layout() after an invalidate, so the drawn size and offsets are
        // current before they are used.
        validate();
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        float x = getX();
        float y = getY();
        float scaleX = getScaleX();
        float scaleY = getScaleY();
        // A transformable drawable that has scale or rotation gets them applied around the origin,
        // shifted by the offset. Every other case is drawn axis-aligned, with the drawn size
        // multiplied by the scale.
        if (drawable instanceof TransformDrawable) {
            final float rotation = getRotation();
            if (scaleX != 1 || scaleY != 1 || rotation != 0) {
                ((TransformDrawable) drawable).draw(batch,
 x + offsetX, y + offsetY, getOriginX() - offsetX, getOriginY() - offsetY, drawnWidth, drawnHeight, scaleX, scaleY,
                        rotation);
                return;
            }
        }
        if (drawable != null) drawable.draw(batch, x + offsetX, y + offsetY, drawnWidth * scaleX, drawnHeight * scaleY);
    }

    @Override
    public float getMinWidth() {
        return 0;
    }

    @Override
    public float getMinHeight() {
        return 0;
    }

    @Override
    public float getPrefWidth() {
        if (drawable != null) return drawable.getMinWidth();
        return 0;
    }

    @Override
    public float getPrefHeight() {
        if (drawable != null) return drawable.getMinHeight();
        return 0;
    }

    @Override
    public void layout() {
        // With no drawable, the previous drawn size and offsets are kept.
        if (drawable == null) return;

        float regionWidth = drawable.getMinWidth(), regionHeight = drawable.getMinHeight();
        float width = getWidth(), height = getHeight();
        // Example: a 100 × 50 region in a 200 × 200 actor with Scaling.fit is drawn at 200 × 100.
        Vector2 size = scaling.apply(regionWidth, regionHeight, width, height);
        drawnWidth = size.x;
        drawnHeight = size.y;

        // The left bit wins over the right bit, and with neither bit set the image is centred.
        // Example: width 200 with drawn width 150, centred, gives offsetX 25.
        if ((align & 8) != 0)
            offsetX = 0;
        else if ((align & 16) != 0)
            offsetX = (int) (width - drawnWidth);
        else
            offsetX = (int) (width / 2 - drawnWidth / 2);

        // The top bit wins over the bottom bit. Top uses height - drawnHeight because y grows
        // upward.
        if ((align & 2) != 0)
            offsetY = (int) (height - drawnHeight);
        else if ((align & 4) != 0)
            offsetY = 0;
        else
            offsetY = (int) (height / 2 - drawnHeight / 2);
    }

    @Override
    public String toString() {
        // A named actor prints its name. Otherwise it prints the simple class name, with "Image "
        // in front when the name contains '$', followed by the drawable.
        String name = getName();
        if (name != null)
            return name;
        name = getClass().getName();
        int dotIndex = name.lastIndexOf('.');
        if (dotIndex != -1)
            name = name.substring(dotIndex + 1);
        if (name.indexOf('$') != -1)
            name = "Image " + name;
        return name + ": " + drawable;
    }
}
