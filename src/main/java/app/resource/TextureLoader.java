/*
 * Returns PhysicsGroup actors built around Pixmap2 effects that are read through a
 * FileHandleResolver. get is the one real path; the seven other public methods just call it.
 * getPrototype first asks the AssetManager of ResourceManager.getLoader(), then the prototypes
 * map, and reads the file only when both miss. dispose releases only what the map owns.
 */
package app.resource;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Disposable;

import java.util.HashMap;
import java.util.Map;

import app.actor.PhysicsGroup;
import app.debug.Log;
import game.manager.ResourceManager;
import graphics.Pixmap2;

/**
 * Particle effects by name. A name is the effect file's path as given (most have no extension);
 * its images are looked up in the file's folder. Each effect file is read once and kept as a
 * prototype; every call returns a new actor around a fresh copy of it, so effects play
 * independently. A prototype already preloaded through the loader's AssetManager (as Pixmap2) is
 * used instead of reading the file again.
 */
public class TextureLoader implements Disposable {
    /**
     * Turns a name into a FileHandle; it is consulted only when neither the loader nor the map has
     * the effect.
     */
    protected final FileHandleResolver resolver;

    /**
     * Keyed by the exact name string, so "fx/a" and "fx/a.p" are read and kept as two separate
     * prototypes.
     */
    protected Map<String, Pixmap2> prototypes = new HashMap<>();

    public TextureLoader(FileHandleResolver resolver) {
        this.resolver = resolver;
    }

    protected Pixmap2 getPrototype(String name) {
        ResourceLoader loader = ResourceManager.getLoader();
        // Checked before the map, so an effect the AssetManager has loaded wins even when the map
        // also holds one. With no loader yet, only the map is used.
        if (loader != null && loader.isLoaded(name, Pixmap2.class)) {
            return loader.get(name, Pixmap2.class);
        }
        Pixmap2 effect = prototypes.get(name);
        if (effect == null) {
            Log.debug(":ParticleLoader", "load[", name, "]");
            FileHandle file = resolver.resolve(name);
            effect = new Pixmap2();
            // Images the effect refers to are looked up relative to file.parent(). If load throws,
            // nothing is put in the map, so the next call reads the file again.
            effect.load(file, file.parent());
            prototypes.put(name, effect);
        }
        return effect;
    }

    /** A new particle actor for the effect file name. */
    public PhysicsGroup get(String name) {
        // The actor always gets a new Pixmap2 built from the prototype, never the prototype
        // itself.
        return new PhysicsGroup(new Pixmap2(getPrototype(name)));
    }

    public PhysicsGroup load(String name) {
        return get(name);
    }

    public PhysicsGroup loadParticle(String name) {
        return get(name);
    }

    public PhysicsGroup loadEffect(String name) {
        return get(name);
    }

    public PhysicsGroup obtain(String name) {
        return get(name);
    }

    public PhysicsGroup create(String name) {
        return get(name);
    }

    public PhysicsGroup createParticle(String name) {
        return get(name);
    }

    public PhysicsGroup newEffect(String name) {
        return get(name);
    }

    /** Disposes the prototypes read here; those from the AssetManager stay with it. */
    @Override
    public void dispose() {
        for (Pixmap2 effect : prototypes.values()) {
            effect.dispose();
        }
        // Cleared after disposing, so a later get reads the file afresh instead of returning a
        // disposed prototype.
        prototypes.clear();
    }
}
