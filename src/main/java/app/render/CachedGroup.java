/*
 * Draws its children clipped to the group's bounds while cacheEnabled is set and clipping
 * succeeds; otherwise it draws them normally. cacheReady records whether clipping applied in the
 * last draw.
 */
package app.render;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;

public class CachedGroup extends Group {
    public boolean cacheReady;
    public boolean cacheEnabled = true;

    @Override
    public void draw(Batch parentBatch, float alpha) {
        if (cacheEnabled) {
            // Flushing before the clip keeps earlier batched draws out of the clipped region.
            parentBatch.flush();
            cacheReady = clipBegin();

            if (cacheReady) {
                super.draw(parentBatch, alpha);
                // Flushing before clipEnd makes the children's batched draws land while the clip
                // is still active.
                parentBatch.flush();
                clipEnd();
                return;
            }
        }
        super.draw(parentBatch, alpha);
    }
}
