/*
 * Adapts Spine's AttachmentLoader callbacks, which carry no skeleton data, to abstract methods
 * that take that data as their first argument. The data is held in a field: setSkeletonData must
 * be called before a skeleton is read, and each new* call forwards whatever value is current,
 * which is null if it was never set. Because this is per-instance state, one instance should not
 * serve two reads at once.
 */
package k6;

import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.attachments.AttachmentLoader;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.esotericsoftware.spine.attachments.ClippingAttachment;
import com.esotericsoftware.spine.attachments.MeshAttachment;
import com.esotericsoftware.spine.attachments.PathAttachment;
import com.esotericsoftware.spine.attachments.PointAttachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;

/**
 * Attachment factories that are also told which skeleton data is being read. Spine's loader calls
 * the AttachmentLoader methods; each one is passed on to its factory together with that data.
 */
public abstract class b_2 implements AttachmentLoader {
    /** The data handed to the factories; the skeleton loader sets it before each read. */
    SkeletonData skeletonData;

    /**
     * The overrides below fix which letter serves which callback: a for point, b clipping, c path,
     * d region, e mesh, f bounding box.
     */
    public abstract PointAttachment a(SkeletonData db, Skin skin, String name);

    public abstract ClippingAttachment b(SkeletonData db, Skin skin, String name);

    public abstract PathAttachment c(SkeletonData db, Skin skin, String name);

    public abstract RegionAttachment d(SkeletonData db, Skin skin, String name, String path);

    public abstract MeshAttachment e(SkeletonData db, Skin skin, String name, String path);

    public abstract BoundingBoxAttachment f(SkeletonData db, Skin skin, String name);

    public void setSkeletonData(SkeletonData skeletonData) {
        this.skeletonData = skeletonData;
    }

    @Override
    public RegionAttachment newRegionAttachment(Skin skin, String name, String path) {
        // The region and mesh callbacks also pass the attachment path through unchanged.
        return d(skeletonData, skin, name, path);
    }

    @Override
    public MeshAttachment newMeshAttachment(Skin skin, String name, String path) {
        return e(skeletonData, skin, name, path);
    }

    @Override
    public BoundingBoxAttachment newBoundingBoxAttachment(Skin skin, String name) {
        return f(skeletonData, skin, name);
    }

    @Override
    public ClippingAttachment newClippingAttachment(Skin skin, String name) {
        return b(skeletonData, skin, name);
    }

    @Override
    public PathAttachment newPathAttachment(Skin skin, String name) {
        return c(skeletonData, skin, name);
    }

    @Override
    public PointAttachment newPointAttachment(Skin skin, String name) {
        return a(skeletonData, skin, name);
    }
}
