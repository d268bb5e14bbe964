/*
 * Loads and caches Spine skeleton data by name and builds skeleton actors, resolving texture
 * regions through a pluggable RegionResolver. createSkeleton goes through loadSkeletonData, which
 * on a cache miss asks the resolver for a file handle and passes it to the loader built around
 * attachmentLoader. attachmentLoader resolves regions for region and mesh attachments through
 * findRegion, and so also through the resolver. The single instance lives in ModuleManager and
 * holds the resolver, the shared PolygonSpriteBatch and the data cache. A resolver must be set
 * with setRegionResolver or onComplete before any load, or the resolver calls throw
 * NullPointerException. TextureAtlasLoader is the built-in resolver: it maps each skeleton to an
 * atlas beside it, falls back to standalone image files, and then falls back to a blank texture.
 */
package app.skeleton;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import callback.CompletionListener;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import app.debug.Log;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.esotericsoftware.spine.SkeletonData;
import app.blend.p_2;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skin;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import com.esotericsoftware.spine.attachments.ClippingAttachment;
import com.esotericsoftware.spine.attachments.MeshAttachment;
import com.esotericsoftware.spine.attachments.PathAttachment;
import com.esotericsoftware.spine.attachments.PointAttachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import game.manager.ModuleManager;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Disposable;

public class SpineManager implements CompletionListener {
    /**
     * Null until setRegionResolver or onComplete assigns it. getAtlasFile and findRegion
     * dereference it without a check.
     */
    RegionResolver resolver;
    /**
     * Shared batch handed to every actor that createSkeleton builds. It may be null until
     * setSettings or ensureSettings runs.
     */
    PolygonSpriteBatch settings;
    /**
     * Cache keyed by the name passed to loadSkeletonData. Entries live until dispose clears them.
     */
    Map<String,SkeletonData> skeletonData = new HashMap< String,SkeletonData>();
    /**
     * True only when this manager must dispose settings itself, as after ensureSettings creates a
     * batch.
     */
    boolean ownsSettings = false;
    /**
     * Builds attachments for the skeleton loader. Region and mesh attachments get a texture region
     * through requireRegion. Point, clipping, path and bounding-box attachments are created from
     * the name alone.
     */
    final k6.b_2 attachmentLoader = new k6.b_2() {
        @Override
        public PointAttachment a(SkeletonData db, Skin data, String name) {
            return new PointAttachment(name);
        }

        @Override
        public ClippingAttachment b(SkeletonData db, Skin data, String slotData) {
            return new ClippingAttachment(slotData);
        }

        @Override
        public PathAttachment c(SkeletonData db, Skin data, String slotData) {
            return new PathAttachment(slotData);
        }

        @Override
        public RegionAttachment d(SkeletonData db, Skin data, String slotDataAttachment, String slotData) {
            // Throws rather than returning an attachment with no image when the resolver finds no
            // region.
            TextureRegion img = this.requireRegion(db, data, slotDataAttachment, slotData);
            RegionAttachment region = new RegionAttachment(slotDataAttachment);
            region.setRegion(img);
            return region;
        }

        @Override
        public MeshAttachment e(SkeletonData db, Skin data, String slotDataAttachment, String slotData) {
            TextureRegion region = this.requireRegion(db, data, slotDataAttachment, slotData);
            MeshAttachment mesh = new MeshAttachment(slotDataAttachment);
            mesh.setRegion(region);
            return mesh;
        }

        @Override
        public BoundingBoxAttachment f(SkeletonData db, Skin data, String slotData) {
            return new BoundingBoxAttachment(slotData);
        }

        // Turns a null from the resolver into a RuntimeException whose message names both the
        // region and the attachment.
        public TextureRegion requireRegion(SkeletonData db, Skin data, String slotDataAttachment, String slotData) {
            TextureRegion imageRegion = SpineManager.findRegion(db, data, slotDataAttachment, slotData);
            if (imageRegion == null)
                throw new RuntimeException("Region not found in atlas: " + slotData + " (region attachment: " + slotDataAttachment + ")");

            return imageRegion;
        }
    };
    final p_2 skeletonLoader=new p_2(attachmentLoader);
    final SkeletonRenderer renderer =new SkeletonRenderer();
    public final TextureAtlasLoader atlasLoader = new TextureAtlasLoader();

    /**
     * Private, so the instance is only created by getInstance.
     */
    private SpineManager() {
    }

    /**
     * autoDispose decides whether dispose() disposes this batch; pass false when the caller keeps
     * ownership. Replacing a batch does not dispose the previous one.
     */
    public static void setSettings(PolygonSpriteBatch settings, boolean autoDispose) {
        getInstance().settings = settings;
        getInstance().ownsSettings = autoDispose;
    }

    public static void setRegionResolver(RegionResolver resolver) {
        getInstance().resolver = resolver;
    }

    /**
     * Looks the instance up in ModuleManager on every call, and creates and registers it only when
     * none is found. As a result, all the static methods share one instance per registry.
     */
    public static SpineManager getInstance() {
        SpineManager data = ModuleManager.get(SpineManager.class);
        if(data==null) {
            data = new SpineManager();
            ModuleManager.addInstance2(SpineManager.class, data);
        }
        return data;
    }

    /**
     * Overwrites any earlier entry for the same name, so it can also preload data under a chosen
     * name.
     */
    public static void cacheSkeletonData(String name, SkeletonData assetDescriptorData) {
        getInstance().skeletonData.put(name, assetDescriptorData);
    }

    /**
     * Each call gets its own Skeleton and AnimationState. All actors share the cached SkeletonData
     * and this manager's renderer and batch. A batch set later does not reach actors that already
     * exist.
     */
    public static SkeletonActor createSkeleton(String face) {
        SkeletonData data = loadSkeletonData(face);
        SkeletonActor skeletonActor = new SkeletonActor(getInstance().renderer, new Skeleton(data),new AnimationState(new AnimationStateData(data)));
        skeletonActor.shadowActor=getInstance().settings;
        return skeletonActor;
    }

    public static FileHandle getAtlasFile(String face) {
        return getInstance().resolver.findAtlasData(face);
    }

    /**
     * Example: the first call for "hero.json" loads and caches the data, and later calls return
     * the same object without touching files. If the loader throws, the exception propagates and
     * nothing is cached.
     */
    public static SkeletonData loadSkeletonData(String face) {
        SkeletonData skeletonData = getInstance().skeletonData.get(face);
        if (skeletonData == null) {
            skeletonData =getInstance(). skeletonLoader.g(face,getAtlasFile(face ));
            cacheSkeletonData(face, skeletonData);
        }

        return skeletonData;
    }

    public static TextureRegion findRegion(SkeletonData db, Skin data, String slotDataAttachment, String slotData) {
        return getInstance().resolver.resolveRegion(db, data, slotDataAttachment, slotData);
    }

    /**
     * Creates a batch only when none is set, and marks it owned so that dispose() releases it.
     */
    public static void ensureSettings() {
        if (getInstance().settings == null) {
            setSettings(new PolygonSpriteBatch(), true);
        }
    }

    /**
     * Makes the built-in atlasLoader the resolver, replacing any resolver set earlier.
     */
    @Override
    public void onComplete() {
        this.resolver = atlasLoader;
    }

    /**
     * Disposes the batch only if this manager owns it; a caller-supplied batch is just kept. The
     * resolver stays in place, so later loads rebuild the caches from files.
     */
    @Override
    public void dispose() {
        if (this.ownsSettings && this.settings != null) {
            this.settings.dispose();
            this.settings = null;
        }


        this.skeletonData.clear();
        this.atlasLoader.dispose();
    }

    /**
     * findAtlasData receives plain names, not only atlas names. loadSkeletonData passes it the
     * skeleton name, and loadTexture passes it image paths.
     */
    public interface RegionResolver {
        TextureRegion resolveRegion(SkeletonData db, Skin data, String attachmentName, String regionName);
        FileHandle findAtlasData(String tex);
    }

    public static class TextureAtlasLoader implements SpineManager.RegionResolver, Disposable {
        /**
         * Owns every atlas and standalone texture it loads. Atlases are keyed by atlas name and
         * standalone textures by "skeletonName/regionName"; dispose() disposes all of them.
         */
        Map<String, Disposable> loadedResources = new HashMap();
        /**
         * Maps skeleton name to atlas name. An empty string records that no atlas was found, so
         * the file check is not repeated for that skeleton.
         */
        Map<String, String> atlasNames = new HashMap();
        /**
         * The atlas that resolveRegion loaded most recently; it may be null.
         */
        TextureAtlas currentAtlas;
        Texture blankTexture;

        /**
         * When name is cached, returns that atlas and ignores fileHandle. Otherwise it loads the
         * atlas from the file once and caches it.
         */
        public TextureAtlas getOrCreateAtlas(String name, FileHandle fileHandle) {
            TextureAtlas atlas;
            if (this.loadedResources.containsKey(name)) {
                atlas = (TextureAtlas)this.loadedResources.get(name);
                return atlas;
            } else {
                atlas = new TextureAtlas(fileHandle);
                this.putResource(name, atlas);
                return atlas;
            }
        }

        public void putAtlasName(String formName, String atlasName) {
            this.atlasNames.put(formName, atlasName);
        }

        @Override
        public TextureRegion resolveRegion(SkeletonData db, Skin data, String slotDataAttachment, String slotData) {
            // Example: for skeleton "ui/hero.json" with no mapping yet, toAtlasName gives
            // "ui/hero.atlas". If that file exists, the mapping is remembered, and every region is
            // then looked up in that atlas by region name.
            String key1 = db.getName();
            String atlas = (String)this.atlasNames.get(key1);
            TextureRegion region;
            if (atlas == null) {
                atlas = this.toAtlasName(db.getName());
                Log.debug(":SpineM", "关联图集未配置,尝试获取图集[",atlas,"]");
                if (findAtlasData(atlas).exists()) {
                    this.putAtlasName(key1, atlas);
                    Log.debug(":SpineM", "图集已配置[",atlas,"]");
                }
                else {
                    // An empty name remembers that no atlas exists for this skeleton
                    this.putAtlasName(key1, "");
                    Log.debug(":SpineM", "图集不存在[",atlas,"]");
                    atlas = "";
                }
            }

            region = null;
            if (!"".equals(atlas)) {
                TextureAtlas textureAtlas = this.loadAtlas(atlas);
                this.currentAtlas = textureAtlas;
                if (textureAtlas != null) {
                    region = textureAtlas.findRegion(slotData);
                }
            }

            // Not in an atlas: load the region as a standalone texture
            if (region == null) {
                // Standalone textures are cached by skeleton name and region name, so each
                // skeleton resolves its own file for a region.
                String resourceKey = db.getName() + "/" + slotData;
                // Example: for skeleton "ui/hero.json" and region "arm", removing the last five
                // characters gives "ui/hero_texture". If that directory exists on the
                // working-directory file system, the path becomes "ui/hero_texture/arm"; otherwise
                // it becomes "ui/hero.json/../arm". The skeleton name must be at least five
                // characters long.
                if (!this.loadedResources.containsKey(resourceKey)) {
                    Log.debug(":SpineM", "尝试单独获取资源[",slotData,"]");
                    String path=db.getName();
                    String filePath=path.substring(0,path.length()-5)+"_texture";
                    if(new File(filePath).exists()){
                        Log.debug(":SpineM", "存在关联目录[",filePath,"]");
                        filePath+="/"+slotData;
                    }else{
                        filePath=path+"/../"+slotData;
                        Log.debug(":SpineM", "尝试获取从同级目录获取[",filePath,"]");
                    }
                    // loadTexture never returns null, so a region is always produced. When the
                    // file is missing, that region uses the blank texture, which is then also
                    // cached under this key.
                    Texture file = this.loadTexture(filePath);
                    region = new TextureRegion(file);
                    this.putResource(resourceKey, file);
                } else {
                    // Each call wraps the cached texture in a new TextureRegion; only the texture
                    // is shared.
                    region = new TextureRegion((Texture)this.loadedResources.get(resourceKey));
                }
            }

            return region;
        }

        @Override
        public FileHandle findAtlasData(String face) {
            FileHandle atlasFile = Gdx.files.internal(face);
            if (atlasFile.exists()) {
                return atlasFile;
            } else {
                atlasFile = Gdx.files.local(face);
                if (atlasFile.exists()) {
                    return atlasFile;
                } else {
                    atlasFile = Gdx.files.external(face);
                    if (atlasFile.exists()) {
                        return atlasFile;
                    } else {
                        atlasFile = Gdx.files.absolute(face);
                        return atlasFile.exists() ? atlasFile : Gdx.files.classpath(face);
                    }
                }
            }
        }


        /**
         * Replaces any entry with the same key without disposing the old resource.
         */
        public void putResource(String slotData, Disposable loadedResource) {
            this.loadedResources.put(slotData, loadedResource);
        }

        @Override
        public void dispose() {
            this.atlasNames.clear();
            Iterator<Disposable> it = this.loadedResources.values().iterator();
            while(it.hasNext()) {
                Disposable resource = it.next();
                try {
                    resource.dispose();
                } catch (Exception e) {
                }
            }

            this.loadedResources.clear();
            this.blankTexture = null;
        }

        public Texture getBlankTexture() {
            if (this.blankTexture == null) {
                // A 2x2 white texture stands in for missing images. It is built once and reused
                // until dispose().
                Pixmap pixMap = new Pixmap(2, 2, Pixmap.Format.RGBA4444);
                pixMap.setColor(Color.WHITE);
                pixMap.fill();
                this.blankTexture = new Texture(pixMap);
                pixMap.dispose();
            }

            return this.blankTexture;
        }

        /**
         * 46 is the character code of '.'. Example: "ui/hero.json" becomes "ui/hero.atlas", and
         * "hero", which has no dot, becomes "hero.atlas". A dot at index 0 is kept, and ".atlas"
         * is appended after it.
         */
        public String toAtlasName(String face) {
            int point = face.lastIndexOf(46);
            return point > 0 ? face.substring(0, point) + ".atlas" : face + ".atlas";
        }

        public Texture loadTexture(String filePath) {
            // A name ending in .png, .jpg or .jpeg, or a name that exists, is used as given. Any
            // other name is tried with ".png" appended and then with ".jpg". Example:
            // "ui/hero_texture/arm" is tried first as is, then as "arm.png", then as "arm.jpg".
            FileHandle fileHandle = this.findAtlasData(filePath);
            if (filePath.endsWith(".png")||filePath.endsWith(".jpg")||filePath.endsWith(".jpeg") || fileHandle.exists()) {}
            else{
                fileHandle = this.findAtlasData(filePath + ".png");
                if (!fileHandle.exists()) {
                    fileHandle = this.findAtlasData(filePath + ".jpg");
                }
            }

            // A file that fails to decode is reported, then treated like a missing one.
            if (fileHandle.exists()) {
                try {
                    return new Texture(fileHandle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Log.debug(":SpineM", "资源获取[", filePath, "]不存在!");
            return this.getBlankTexture();
        }

        /**
         * Looks the file up even when the atlas is already cached, in which case the handle is
         * ignored.
         */
        public TextureAtlas loadAtlas(String face) {
            return this.getOrCreateAtlas(face, this.findAtlasData(face));
        }
    }
}
