/*
 * Resolves asset names against ResourceManager.resourceDir among the packaged internal files,
 * adding that folder in front unless the name already starts with it, and keeps the AssetManager
 * it is given.
 */
package app.resource;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;

import game.manager.ResourceManager;

/**
 * Resolves asset names to internal files under ResourceManager.resourceDir (for example
 * "image/a.png" becomes "resources/image/a.png").
 */
public class InternalAssetCache implements Application {
    protected AssetManager assetManager;

    @Override
    public FileHandle resolve(String fileName) {
        // Loaders resolve dependencies (a font's pages, an atlas's textures) from paths that
        // already carry the folder.
        String root = ResourceManager.resourceDir + "/";
        // The prefix test keeps a dependency path such as "resources/font/a.png" from becoming
        // "resources/resources/font/a.png"; only an exact prefix with its slash counts, so
        // "resources2/x" still gets the folder added.
        return Gdx.files.internal(fileName.startsWith(root) ? fileName : root + fileName);
    }

    @Override
    public void setAssetManager(AssetManager assetManager) {
        this.assetManager = assetManager;
    }
}
