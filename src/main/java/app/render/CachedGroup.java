package app.render;

import b4.Batch;
import d6.Group;

public class CachedGroup extends Group {
    public boolean cacheReady;
    public boolean cacheEnabled = true;

    @Override
    public void Z0(Batch parentBatch, float alpha) {
        // The batch is flushed before V0 and again before X0, so only this group's drawing sits
        // between them. If V0 returns false, the children draw with no extra flush.
        if (cacheEnabled) {
            parentBatch.flush();
            cacheReady = V0();

            if (cacheReady) {
                super.Z0(parentBatch, alpha);
                parentBatch.flush();
                X0();
                return;
            }
        }
        super.Z0(parentBatch, alpha);
    }
}
