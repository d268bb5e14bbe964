/*
 * Wraps a road point's type id. forId never rejects an id, so whether an entry counts depends only
 * on the sign of its key.
 */
package resource;

/**
 * What a typed road point ("apoints", RoadAppendPoint.typeId) stands for. A positive type id is a
 * bird cage for the ball of that id: it is placed on the road and counts toward the level target.
 * Other ids stand for nothing.
 */
public class ResourceEntry {
    /** The ball id the cage collects. */
    public final int key;

    protected ResourceEntry(int key) {
        this.key = key;
    }

    public static ResourceEntry forId(int typeId) {
        return new ResourceEntry(typeId);
    }

    /** Same as forId. */
    public static ResourceEntry fromTypeId(int typeId) {
        return forId(typeId);
    }

    public boolean isAvailable() {
        // For example, type 3 is available, while type 0 or -1 is not.
        return key > 0;
    }

    /** Same as isAvailable: each placed cage counts toward the target. */
    public boolean isScoring() {
        return isAvailable();
    }
}
