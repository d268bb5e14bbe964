/*
 * Loads Spine skeleton JSON with the attachment loader it is given and names the result after the
 * requested path.
 */
package app.blend;

import com.badlogic.gdx.files.FileHandle;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

/**
 * Reads skeleton JSON files through the customised attachment loader, naming each skeleton data
 * after the path it was asked for.
 */
public class p_2 extends SkeletonJson {
    /**
     * The same object that is passed to the superclass as attachment loader, kept here so g can
     * hand it the skeleton being read.
     */
    final k6.b_2 factories;

    public p_2(k6.b_2 attachmentLoader) {
        super(attachmentLoader);
        this.factories = attachmentLoader;
    }

    /**
     * Reads file and names the result name, so getName() gives the path the skeleton was loaded
     * by (region lookups derive the atlas and image folder from it).
     */
    public SkeletonData g(String name, FileHandle file) {
        // Spine builds its SkeletonData inside the read, so the factories are given a stand-in
        // that carries the same name while attachments are created.
        SkeletonData loading = new SkeletonData();
        loading.setName(name);
        factories.setSkeletonData(loading);
        SkeletonData data = readSkeletonData(file);
        // The name is set on the returned data as well, because the object given to the factories
        // is a separate one.
        data.setName(name);
        return data;
    }
}
