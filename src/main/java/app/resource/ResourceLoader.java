/*
 * Extends ResourceManager with a second set of method names that forward to its own loadAsset,
 * getSprite and registerDisposable. It keeps the Application it was built with and holds one
 * TextureRegion set from outside. Its constructor registers a ParticleEffectLoader for Pixmap2 on
 * the inherited assetManager, so Pixmap2 files queued through load or loadAsset are read by that
 * loader.
 */
package app.resource;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;

import graphics.Pixmap2;

/**
 * The ResourceManager the game uses (game.manager.ResourceManager.getLoader()), with the names its
 * callers use. It also lets its AssetManager load particle effects.
 */
public class ResourceLoader extends ResourceManager {
    /**
     * The same Application that is passed to super, handed out unchanged by getResolver.
     */
    protected final Application resolver;

    /** Region of the boot logo, set by the loading screen. */
    protected TextureRegion skin;

    public ResourceLoader(Application app, GameContext c) {
        super(app, c);
        resolver = app;
        assetManager.setLoader(Pixmap2.class, new ParticleEffectLoader(app));
    }

    public Application getResolver() {
        return resolver;
    }

    /** Same as loadAsset: queues the file, and with sync waits until it is loaded. */
    public void load(String fileName, Class<?> type, boolean sync) {
        loadAsset(fileName, type, sync);
    }

    /** Same as getSprite: a missing image gives the placeholder. */
    public TextureRegionDrawable getDrawable(String name) {
        return getSprite(name);
    }

    /**
     * Does the same as getDrawable: one getSprite lookup by name, with nothing loaded or queued
     * here.
     */
    public TextureRegionDrawable loadObstacle(String name) {
        return getSprite(name);
    }

    /** Same as registerDisposable: throws when the key is taken. */
    public void register(Object key, Disposable disposable) {
        registerDisposable(key, disposable);
    }

    /**
     * Only stored here; getSkin returns null until this has been called.
     */
    public void setSkin(TextureRegion skin) {
        this.skin = skin;
    }

    public TextureRegion getSkin() {
        return skin;
    }
}
