/*
 * Supplies texture regions to Spine skeletons and registers itself as SpineManager's region
 * resolver when constructed. For each skeleton path it decides once whether the images come from a
 * sibling atlas file or from a folder of loose images, and it derives both locations from the
 * path. Atlas loading and image lookups go through the shared ResourceManager. A missing image
 * resolves to a region on the context's placeholder texture rather than null.
 */
package app.resource;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.Skin;

import app.skeleton.SkeletonActor;
import app.skeleton.SpineManager;

import com.badlogic.gdx.utils.Disposable;

import com.badlogic.gdx.files.FileHandle;

import java.util.HashMap;
import java.util.Map;

public class AtlasResolver implements Disposable, SpineManager.RegionResolver {

    /**
     * Maps each skeleton path to its image source: 0 means the atlas and 1 means the loose-image
     * folder. resolveMode fills it.
     */
    protected Map<String, Integer> modeCache = new HashMap<>();

    /**
     * Memoized results of getAtlasPath, keyed by skeleton path; folderPaths below does the same
     * for getFolderPath.
     */
    protected Map<String, String> atlasPaths = new HashMap<>();

    protected Map<String, String> folderPaths = new HashMap<>();

    public final ResourceManager resources;

    public final GameContext config;

    public AtlasResolver(ResourceManager r, GameContext c) {
        resources = r;
        config = c;
        // Registers on SpineManager's static hook, which is how region requests reach
        // resolveRegion.
        SpineManager.setRegionResolver(this);
    }

    /**
     * Returns 0 when the derived atlas file exists and a synchronous preload does not throw.
     * Otherwise it returns 1, including when the preload throws. Both outcomes are cached, so an
     * atlas added later is not seen until dispose clears the cache.
     */
    protected int resolveMode(String skelPath) {
        Integer mode = modeCache.get(skelPath);

        if(mode == null) {
            String atlasPath = getAtlasPath(skelPath);
            if(resources.getFileHandle(atlasPath).exists()) {
                try {
                    preloadAtlas(skelPath, true);
                    mode = 0;
                    modeCache.put(skelPath, mode);
                    return mode;
                } catch (Exception e) {
                }
            }
            mode = 1;
            modeCache.put(skelPath, mode);
        }

        return mode;
    }

    @Override
    public TextureRegion resolveRegion(SkeletonData desc,
                                               Skin params, String page, String region) {

        // The skeleton data's name serves as its path. It must be at least five characters long,
        // because the path helpers strip a five-character ending.
        String tag = desc.getName();
        int mode = resolveMode(tag);


        // Get Atlas Texture region
        if(mode == 0) {
            TextureAtlas atlas = getAtlas(tag);
            // Even in mode 0 the atlas may not be loaded; that case falls through to the
            // placeholder return at the end.
            if(atlas != null) {
                TextureRegion r = atlas.findRegion(region);

                if(r == null) {
                    r = new TextureRegion(config.getPlaceholderTexture());
                }

                return r;
            }
        }

        // Get Sub Image region
        if(mode == 1) {

            // Example: tag "a/hero.skel" with region "arm" looks up "a/hero_texture/arm".
            String prefix = getFolderPath(tag);

            // XXX_texture/xxx.png
            final TextureRegion r = resources
                    .getOrLoadRegion(prefix + region);

            if(r != null) {
                return r;
            }
        }

        return new TextureRegion(config.getPlaceholderTexture());
    }

    @Override
    public FileHandle findAtlasData(String file) {
        return resources.getFileHandle(file);
    }

    /**
     * Only returns an atlas already loaded under the derived path and never starts a load;
     * resolveMode does that through preloadAtlas.
     */
    public TextureAtlas getAtlas(String tag) {
        final String atlasPath = getAtlasPath(tag);

        if(resources.isTextureLoaded(atlasPath)) {
            return resources.get(atlasPath, TextureAtlas.class);
        }

        return null;
    }

    @Override
    public void dispose() {
        // Clears only the path and mode caches; the atlases stay with ResourceManager.
        modeCache.clear();
        folderPaths.clear();
        atlasPaths.clear();
    }

    /**
     * Builds the actor through SpineManager and sets its alignment; newSkeleton, create and load
     * all delegate here.
     */
    public SkeletonActor find(String path) {
        SkeletonActor animation = SpineManager
                .createSkeleton(path);
        animation.setAlignment(1, true);

        return animation;
    }

    // Other names of find.
    public SkeletonActor newSkeleton(String path) {
        return find(path);
    }

    public SkeletonActor create(String path) {
        return find(path);
    }

    public SkeletonActor load(String path) {
        return find(path);
    }

    /**
     * Goes through loadAsset rather than loadAtlas, so the atlas is not added to the list that
     * ResourceManager.findRegion searches. With sync true the call blocks until the atlas is
     * loaded.
     */
    public void preloadAtlas(String path, boolean sync) {
        final String atlasPath = getAtlasPath(path);

        resources.loadAsset(atlasPath, TextureAtlas.class, sync);
    }

    public String getAtlasPath(String path) {
        String cachedPath = atlasPaths.get(path);

        if(cachedPath == null) {
            // Drops the last five characters: "a/hero.skel" becomes "a/hero_texture.atlas".
            // Shorter paths throw StringIndexOutOfBoundsException.
            cachedPath = path.substring(0, path.length()-5) + "_texture.atlas";
            atlasPaths.put(path, cachedPath);
        }

        return cachedPath;
    }

    public String getFolderPath(String path) {
        String folderPath = folderPaths.get(path);

        if(folderPath == null) {
            // Same rule as getAtlasPath: "a/hero.skel" becomes "a/hero_texture/". The trailing
            // slash lets a region name be appended directly.
            folderPath = path.substring(0, path.length()-5) + "_texture/";
            folderPaths.put(path, folderPath);
        }

        return folderPath;
    }

}
