/*
 * Forwards to ResourceManager's static getters: get returns its particle texture loader, and file
 * resolves an asset path to a FileHandle.
 */
package core;

import app.resource.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import game.manager.ResourceManager;

/**
 * Short access to game.manager.ResourceManager: the particle loader and asset files.
 */
public class Assets {

    public static TextureLoader get() {
        return ResourceManager.getParticleLoader();
    }

    public static FileHandle file(String path) {
        return ResourceManager.getAsset(path);
    }
}
