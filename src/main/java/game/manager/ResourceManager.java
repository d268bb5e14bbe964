/*
 * Module that owns the asset loaders: a ResourceLoader over an internal or external asset cache, a
 * ResourceConfig shared with it, a TextureLoader built on the loader's resolver for particle
 * actors, an AtlasResolver for skeleton actors, and an ExtraLoader. It is created on the first
 * getInstance and kept in ModuleManager. The many static getters are alias names that return these
 * same objects. Disposables can also be stored and fetched by key through the loader.
 */
package game.manager;

import app.actor.PhysicsGroup;
import app.debug.Log;
import app.skeleton.SkeletonActor;
import app.resource.AtlasResolver;
import app.resource.ExternalAssetCache;
import app.resource.ExtraLoader;
import app.resource.InternalAssetCache;
import app.resource.ResourceConfig;
import app.resource.ResourceLoader;
import app.resource.TextureLoader;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.files.FileHandle;

public class ResourceManager implements Disposable {
    /**
     * Read only in the constructor, so it must be set before the first getInstance to take effect.
     */
    public static boolean useAlternateLoader = false;
    public static String resourceDir = "resources";
    public static final InternalAssetCache assetCache = new InternalAssetCache();
    protected ResourceConfig cache;
    protected ResourceLoader loader;
    protected TextureLoader textureLoader;
    protected AtlasResolver soundLoader;
    protected ExtraLoader extraLoader;

    private ResourceManager() {
        // The config is built first because both the loader and the skeleton resolver take it, and
        // textureLoader needs the loader's resolver.
        this.cache = new ResourceConfig();
        if (useAlternateLoader) {
            this.loader = new ResourceLoader(new ExternalAssetCache(), this.cache);
        } else {
            this.loader = new ResourceLoader(new InternalAssetCache(), this.cache);
        }
        this.textureLoader = new TextureLoader(this.loader.getResolver());
        this.soundLoader = new AtlasResolver(this.loader, this.cache);
        this.extraLoader = new ExtraLoader();
    }

    public static ResourceManager getInstance() {
        ResourceManager resourceManager = ModuleManager.get(ResourceManager.class);
        if (resourceManager == null) {
            resourceManager = new ResourceManager();
            ModuleManager.addInstance(ResourceManager.class, resourceManager);
        }
        return resourceManager;
    }

    public static TextureLoader getParticleLoader() {
        return getInstance().textureLoader;
    }

    public static ResourceLoader getLoader() {
        return getInstance().loader;
    }

    public static AtlasResolver getSoundLoader() {
        return getInstance().soundLoader;
    }

    // Other names of the particle loader.
    public static TextureLoader getEffectLoader() {
        return getInstance().textureLoader;
    }

    public static TextureLoader particles() {
        return getInstance().textureLoader;
    }

    public static TextureLoader getParticles() {
        return getInstance().textureLoader;
    }

    public static TextureLoader shared() {
        return getInstance().textureLoader;
    }

    public static TextureLoader getCurrent() {
        return getInstance().textureLoader;
    }

    // Other names of the skeleton loader.
    public static AtlasResolver getSkeletons() {
        return getInstance().soundLoader;
    }

    public static AtlasResolver skeletons() {
        return getInstance().soundLoader;
    }

    public static AtlasResolver spines() {
        return getInstance().soundLoader;
    }

    public static AtlasResolver getSkeletonLoader() {
        return getInstance().soundLoader;
    }

    /** A new particle actor for the effect name. */
    public PhysicsGroup get(String effectName) {
        return textureLoader.get(effectName);
    }

    public PhysicsGroup createEffect(String effectName) {
        return textureLoader.get(effectName);
    }

    public PhysicsGroup newParticle(String effectName) {
        return textureLoader.get(effectName);
    }

    /** A new skeleton actor for the skeleton file. */
    public SkeletonActor loadSkeleton(String path) {
        // Skeleton actors come from the same AtlasResolver that the skeleton alias getters return.
        return soundLoader.find(path);
    }

    /**
     * Stores value under key through replaceDisposable, and returns the value itself even when
     * there is no loader.
     */
    public static Disposable put(Object key, Disposable value) {
        ResourceLoader loader = getInstance().loader;
        if (loader != null) {
            loader.replaceDisposable(key, value);
        }
        return value;
    }

    public static <T extends Disposable> T get(Object key) {
        ResourceLoader loader = getInstance().loader;
        // loader is null only after dispose, and lookups then return null instead of throwing.
        if (loader == null) {
            return null;
        }
        // Unchecked cast: the caller's T is not verified here, so a wrong type fails at the
        // caller's assignment.
        return (T) loader.getDisposable(key);
    }

    public static <T extends Disposable> T getTyped(Object key) {
        ResourceLoader loader = getInstance().loader;
        if (loader == null) {
            return null;
        }
        return (T) loader.getDisposable(key);
    }

    /** Same as get. */
    public static Disposable getStrong(Object key) {
        return get(key);
    }

    /**
     * Unlike get, this goes through removeDisposable rather than getDisposable.
     */
    public static Disposable find(Object key) {
        ResourceLoader loader = getInstance().loader;
        if (loader == null) {
            return null;
        }
        return loader.removeDisposable(key);
    }

    public static ResourceConfig getCache() {
        return getInstance().cache;
    }

    public static FileHandle getAsset(String path) {
        return getLoader().getFileHandle(path);
    }

    public static String getParentPath(String path) {
        // Keeps the trailing slash, so "a/b/c.png" gives "a/b/". With no slash, lastIndexOf
        // returns -1 and the result is empty.
        return path.substring(0, path.lastIndexOf('/') + 1);
    }

    @Override
    public void dispose() {
        Log.debug("ResourceManager", "Dispose..");
        // Each part is disposed before the fields are nulled. The nulled loader is what makes put,
        // get and find return early afterwards.
        this.loader.dispose();
        this.cache.dispose();
        this.textureLoader.dispose();
        this.soundLoader.dispose();
        this.extraLoader.dispose();
        this.loader = null;
        this.cache = null;
        this.textureLoader = null;
        this.soundLoader = null;
        this.extraLoader = null;
    }
}
