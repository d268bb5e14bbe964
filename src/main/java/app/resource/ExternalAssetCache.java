/*
 * Resolves asset names against ResourceManager.resourceDir in external storage, adding that folder
 * in front unless the name already starts with it, and keeps the AssetManager it is given.
 */
package app.resource;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;

import game.manager.ResourceManager;

/**
 * The alternate file source (ResourceManager.useAlternateLoader): asset names resolve to external
 * storage under ResourceManager.resourceDir.
 */
public class ExternalAssetCache implements Application {
    protected AssetManager assetManager;

    @Override
    public FileHandle resolve(String fileName) {
        // Loaders resolve dependencies (a font's pages, an atlas's textures) from paths that
        // already carry the folder.
        String root = ResourceManager.resourceDir + "/";
        // With resourceDir "resources", "image/a.png" becomes external "resources/image/a.png" and
        // "resources/image/a.png" stays as it is; "resources2/x" does not match the prefix and
        // becomes "resources/resources2/x".
        return Gdx.files.external(fileName.startsWith(root) ? fileName : root + fileName);
    }

    @Override
    public void setAssetManager(AssetManager assetManager) {
        this.assetManager = assetManager;
    }
}
