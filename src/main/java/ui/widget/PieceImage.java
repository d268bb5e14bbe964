/*
 * draw re-anchors the content to the top edge, then clips its children to the piece's own width
 * and height. It flushes the batch before and after, so only the children's draws are cut.
 */
package ui.widget;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Shows a group of images as one picture that is cut to the piece's bounds. The content keeps its
 * top edge on the piece's top edge, so lowering the height hides the picture from the bottom up.
 */
public class PieceImage extends Group {
    private final Group content;

    public PieceImage(Group content) {
        this.content = content;
    }

    /** Puts the content inside at the piece's current size. */
    public void init() {
        // Call this after the piece's size is set; later size changes do not resize the content,
        // and only its vertical offset follows.
        content.setPosition(0, 0);
        content.setSize(getWidth(), getHeight());
        addActor(content);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Example: a piece height of 30 and a content height of 100 give y = -70, so the top 30
        // units show.
        content.setY(getHeight() - content.getHeight());
        boolean transform = isTransform();
        if (transform) applyTransform(batch, computeTransform());
        batch.flush();
        // Without a transform the children are drawn offset by the piece position.
        float clipX = transform ? 0 : getX();
        float clipY = transform ? 0 : getY();
        if (clipBegin(clipX, clipY, getWidth(), getHeight())) {
            drawChildren(batch, parentAlpha);
            batch.flush();
            clipEnd();
        }
        if (transform) resetTransform(batch);
    }
}
