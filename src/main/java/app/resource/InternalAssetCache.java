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
        return Gdx.files.internal(ResourceManager.resourceDir + "/" + fileName);
    }

    @Override
    public void setAssetManager(AssetManager assetManager) {
        this.assetManager = assetManager;
    }
}
