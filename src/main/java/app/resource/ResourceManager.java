/*
 * Sits as a cache in front of a libGDX AssetManager. It loads textures, atlases and other assets
 * by path, turns paths into texture regions and drawables, and keeps a registry of keyed
 * Disposable objects. getTexture, get, loadAsset and the isLoaded checks convert backslashes to
 * forward slashes first. Region lookups check the region cache, then atlases registered through
 * loadAtlas, then a standalone texture file, and each hit is cached under the caller's name.
 * dispose tears down caches, registered disposables, loaded assets by type and finally the
 * AssetManager.
 */
package app.resource;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import graphics.Pixmap2;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import com.badlogic.gdx.graphics.Texture;

import app.debug.Log;

import audio.MusicPlayer;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.assets.AssetManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;

public class ResourceManager implements Disposable {

    /**
     * Keyed registry of objects disposed together with the manager, maintained through
     * registerDisposable, replaceDisposable and removeDisposable.
     */
    protected Map<Object, Disposable> disposables = new HashMap<>();

    /**
     * Keyed by the requested name before any extension fallback, so "ui/btn" and "ui/btn.png" are
     * separate entries.
     */
    protected Map<String, Texture> textures = new HashMap<>();

    /**
     * Holds the original regions; findRegion hands out copies of them.
     */
    protected Map<String, TextureRegion> regions = new HashMap<>();

    protected Map<String, TextureRegionDrawable> sprites = new HashMap<>();

    /**
     * Atlas paths that findRegion searches in insertion order; only loadAtlas adds to it.
     */
    protected Array<String> atlasPaths = new Array<>();

    protected Map<String, String> normalizedPaths = new HashMap<>();

    public final GameContext context;

    protected AssetManager assetManager;

    protected Texture.TextureFilter magFilter = Texture.TextureFilter.Linear;

    /**
     * Initialized from magFilter, so it relies on being declared after it; both start as Linear.
     */
    protected Texture.TextureFilter minFilter = magFilter;

    /**
     * Hands the new AssetManager back to the application so both use the same instance.
     */
    public ResourceManager(Application app, GameContext c) {
        assetManager = new AssetManager(app);

        app.setAssetManager(assetManager);

        context = c;
    }

    /**
     * Loads a standalone texture synchronously. If the file is missing and the name has no .png or
     * .jpg ending, it tries the name with .png and then .jpg appended: "ui/btn" tries "ui/btn",
     * then "ui/btn.png", then "ui/btn.jpg". Failures are logged and return null.
     */
    private Texture loadTexture(String res) {

        Texture tex = textures.get(res);

        if(tex != null) return tex;

        FileHandle file = getFileHandle(res);

        String resPath = res;

        boolean fileExists = file.exists();

        if (!fileExists && (!file.path().endsWith(".png") && !file.path().endsWith(".jpg"))) {
            resPath = res + ".png";
            fileExists = getFileHandle(resPath).exists();
            if(!fileExists) {
                resPath = res + ".jpg";
                fileExists = getFileHandle(resPath).exists();
            }
        }

        if(!fileExists) {
            Log.error(":ResourceHandler", "loadGetTextureFromFile[", res,
                    "] file not exists!");
            return null;
        }

        Log.debug(":ResourceHandler", "loadFileTexture[", res,
                "] loadPath[", resPath, "]");

        // Backslashes are converted only for the AssetManager key; the textures cache still uses
        // the original name.
        if(resPath.contains("\\")) {
            resPath = resPath.replaceAll("\\\\", "/");
        }

        try {
            assetManager.load(resPath, Texture.class);
            assetManager.finishLoadingAsset(resPath);

            Texture t = assetManager.get(resPath,
                    Texture.class);

            textures.put(res, t);

            return t;
        } catch (Exception e) {
            e.printStackTrace();
            Log.error(":ResourceHandler",
                    "载入资源出错!res[", res, "] type[", Texture.class, "] e:", e.getMessage());
        }

        return null;
    }

    /**
     * Inspects only the last six characters and never index 0. A '.' there means a file name, and
     * a slash or backslash before the final character means a path segment. "ui/icon.png" gives
     * false, while "ui/icons/" and "hero_arm" give true because no dot is near the end.
     */
    public static boolean isDirectoryPath(String spriteName) {
        for (int i = spriteName.length()-1; i > 0; i--) {
            if(i > (spriteName.length()-7)) {

                char character = spriteName.charAt(i);

                if(character == '.') {
                    return false;
                }

                if(i<(spriteName.length()-1)
                        && (character =='/'
                        || character =='\\')) {
                    return true;
                }
            }
        }

        return true;
    }

    /**
     * Checks only the first element for Disposable and treats the whole list as that type. An
     * exception from one dispose is ignored so the others still run.
     */
    private <T> void disposeAll(Class<T> type, Array<T> list) {
        assetManager.getAll(type, list);

        if (list.size > 0 && list.get(0) instanceof Disposable) {
            for (int n = 0; n < list.size; n++) {
                try {
                    ((Disposable)list.get(n)).dispose();
                } catch (Exception e) {
                    continue;
                }
            }
        }
    }

    /**
     * On a miss it stores the placeholder region under id, so later calls hit the cache and skip
     * the file search and error log.
     */
    public TextureRegion getOrLoadRegion(String id) {
        TextureRegion region = findRegion(id);
        if(region == null) {
            region = context.getPlaceholder().getRegion();
            regions.put(id, region);
        }
        return region;
    }

    /**
     * Disposes the previous entry only when it is a different object, so registering the same
     * instance again keeps it alive.
     */
    public void replaceDisposable(Object id, Disposable disposable) {
        if(disposables.containsKey(id)) {
            final Disposable last = disposables.get(id);
            if(last != null && last != disposable) {
                last.dispose();
            }
        }

        disposables.put(id, disposable);
    }

    public Texture getTexture(String textureName) {
        return loadTexture(this.normalizePath(textureName));
    }

    public boolean isTextureLoaded(String fileName) {
        fileName = this.normalizePath(fileName);
        return assetManager.isLoaded(fileName);
    }

    public boolean isLoaded(String fileName, Class<?> type) {
        fileName = this.normalizePath(fileName);
        return assetManager.isLoaded(fileName, type);
    }

    public AssetManager getAssetManager() {
        return assetManager;
    }

    public void loadAtlas(String res, boolean sync) {
        // contains with identity false compares by equals, so each path is listed once.
        if(!atlasPaths.contains(res, false)) {
            atlasPaths.add(res);
        }
        if(assetManager.isLoaded(res, TextureAtlas.class)) {
            Log.debug(":ResourceHandler", "加载图集(已加载!)并缓存 !res[", res, "]");
        } else {
            assetManager.load(res, TextureAtlas.class);
            Log.debug(":ResourceHandler", "加载图集(loading)并缓存 !res[", res, "]");
        }

        // With sync it blocks until the atlas is ready; load errors are logged, not thrown.
        if(sync && !assetManager.isLoaded(res, TextureAtlas.class)) {
            try {
                assetManager.finishLoadingAsset(res);
            } catch (Exception e) {
                e.printStackTrace();
                Log.error(":ResourceHandler", "载入资源出错!res[", res, "] type[", TextureAtlas.class,
                        "] e:", e.getMessage());
            }
        }
    }

    public void applyFilter(TextureRegion region) {
        setTextureFilter(region.getTexture());
    }

    /**
     * Calls setFilter only when either filter differs from the configured pair.
     */
    public void setTextureFilter(Texture texture) {
        if(texture.getMagFilter() != magFilter
                || texture.getMinFilter() != minFilter) {
            texture.setFilter(minFilter, magFilter);
        }
    }

    /**
     * Drawables are cached per name, including the placeholder drawable built when no region
     * exists, so a missing sprite is searched for only once.
     */
    public TextureRegionDrawable getSprite(String spriteName) {

        TextureRegionDrawable sprite = sprites.get(spriteName);

        if(sprite == null) {

            TextureRegion region = findRegion(spriteName);

            if(region == null) {
                sprite = new TextureRegionDrawable(context.getPlaceholder());
            } else {
                sprite = new TextureRegionDrawable(region);
            }

            sprites.put(spriteName, sprite);
        }

        return sprite;
    }

    public FileHandle getFileHandle(String fileName) {
        return assetManager.getFileHandleResolver().resolve(fileName);
    }

    public String normalizePath(String path) {

        // Memoized to avoid repeating the regex replace; a path such as ui\btn.png becomes
        // ui/btn.png.
        String cachedPath = normalizedPaths.get(path);

        if(cachedPath == null) {
            cachedPath = path.replaceAll("\\\\", "/");
            normalizedPaths.put(path, cachedPath);
        }

        return cachedPath;
    }

    public void finishLoading(String fileName) {
        String resPath = normalizePath(fileName);
        try {
            assetManager.finishLoadingAsset(resPath);
        } catch (Exception e) {
            e.printStackTrace();
            Log.error(":ResourceHandler",
                    "载入资源Finish出错!res[", resPath, "] e:", e.getMessage());
        }
    }

    public <T> T get(String fileName, Class<T> type) {
        return assetManager.get(normalizePath(fileName), type);
    }

    @Override
    public void dispose() {
        Log.debug(":ResourceHandler", "Dispose ...");

        textures.clear();
        regions.clear();
        atlasPaths.clear();

        Log.debug(":ResourceHandler", "Dispose Caches[" + disposables.size() + "]");
        try {
            // Iterates over a copy of the entries so a dispose callback that changes the registry
            // does not raise a ConcurrentModificationException. A failing dispose is printed and
            // the loop continues.
            for(Map.Entry<Object, Disposable> d : new HashSet<>(disposables.entrySet())) {
                Log.debug(":ResourceHandler", "Dispose[", d.getKey(), "]:[", d.getValue(), "]");
                if(d.getValue() != null) {
                    try {
                        d.getValue().dispose();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        disposables.clear();

        if(assetManager != null) {
            this.disposeAll(Texture.class, new Array<>(256));
            this.disposeAll(TextureAtlas.class, new Array<>(128));
            this.disposeAll(BitmapFont.class, new Array<>(32));
            this.disposeAll(MusicPlayer.class, new Array<>(128));
            this.disposeAll(Pixmap2.class, new Array<>(128));
            assetManager.dispose();
        }
    }

    public TextureRegion findRegion(String spriteName) {

        // Cache hits return a copy, so callers can flip or re-crop the result without changing the
        // cached region.
        if(regions.containsKey(spriteName)) {
            return new TextureRegion(regions.get(spriteName));
        }

        String path = this.normalizePath(spriteName);
        TextureRegion region;

        // Atlases are tried in registration order and the first match wins; atlases that are not
        // loaded are skipped.
        for(String altPath : this.atlasPaths) {
            region = findRegionInAtlas(path, altPath);
            if(region != null){
                regions.put(spriteName, region);
                return new TextureRegion(region);
            }
        }

        Texture texRes = loadTexture(path);

        if(texRes == null) {
            Log.error(":ResourceHandler", "getRegion[", spriteName, "] not found.");
            Log.printStack(4);
            return null;
        }

        region = new TextureRegion(texRes);
        regions.put(spriteName, region);
        return new TextureRegion(region);
    }

    public TextureRegion findRegionInAtlas(String regionPath, String atlasPath) {
        if (!assetManager.isLoaded(atlasPath,
                TextureAtlas.class)) {
            Log.debug(":ResourceHandler", "loadTextureRegionFromAtlas:: atlas[",
                    atlasPath, "] not load!");
            return null;
        }

        TextureAtlas atlas = assetManager.get(atlasPath,
                TextureAtlas.class);

        if(atlas == null) {
            Log.debug(":ResourceHandler", "loadTextureRegionFromAtlas:: atlas[",
                    atlasPath, "] " + " is null!");
            return null;
        }

        // check sprite dir
        if (isDirectoryPath(regionPath)) {
            return atlas.findRegion(regionPath);
        }

        // A file name is looked up first without its extension and then with it: "ui/icon.png"
        // tries "ui/icon", then "ui/icon.png".
        AtlasRegion region = atlas.findRegion(regionPath
                .substring(0, regionPath.lastIndexOf('.')));

        if(region != null) return region;

        return atlas.findRegion(regionPath);
    }

    /**
     * Only queues the asset unless sync is true, in which case it blocks until loaded and logs
     * failures instead of throwing. Without sync, get fails until the AssetManager has finished
     * loading the asset.
     */
    public void loadAsset(String fileName, Class<?> type, boolean sync) {
        fileName = this.normalizePath(fileName);

        assetManager.load(fileName, type);

        if(sync) {
            try {
                assetManager.finishLoadingAsset(fileName);
            } catch (Exception e) {
                e.printStackTrace();
                Log.error(":ResourceHandler", "载入资源出错!res[",
                        fileName, "] type[", type,
                        "] e:", e.getMessage());
            }
        }
    }

    public void registerDisposable(Object key, Disposable disposable)
            throws RuntimeException {
        // Rejects a duplicate key even when its stored value is null; replaceDisposable swaps an
        // entry instead.
        if(disposables.containsKey(key)) {
            throw new RuntimeException("A Disposable cache already used key :" + key);
        }
        disposables.put(key, disposable);
    }

    public Disposable getDisposable(Object key) {
        return disposables.get(key);
    }

    /**
     * Removes the entry without disposing it, so the caller takes over ownership.
     */
    public Disposable removeDisposable(Object key) {
        return disposables.remove(key);
    }

}
