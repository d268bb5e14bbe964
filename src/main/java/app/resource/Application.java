/*
 * A FileHandleResolver that also keeps the AssetManager loading through it; InternalAssetCache and
 * ExternalAssetCache implement it for packaged files and for external storage.
 */
package app.resource;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;

/**
 * The file source a ResourceManager is built on: it resolves asset names to files and is told
 * which AssetManager loads through it.
 */
public interface Application extends FileHandleResolver {
    void setAssetManager(AssetManager assetManager);
}
