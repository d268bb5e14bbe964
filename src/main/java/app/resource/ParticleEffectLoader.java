/*
 * An AssetManager loader that builds a Pixmap2 particle effect synchronously inside the manager's
 * update: load reads the effect file and passes the file's folder as the place to read its images
 * from. It declares no dependencies and takes no options.
 */
package app.resource;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import graphics.Pixmap2;

/**
 * Lets the AssetManager load particle effects (asset type Pixmap2); the effect's images are read
 * from the effect file's folder.
 */
public class ParticleEffectLoader extends SynchronousAssetLoader<Pixmap2, ParticleEffectLoader.Parameters> {

    /**
     * resolver maps each asset name to the file that load receives.
     */
    public ParticleEffectLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public Pixmap2 load(AssetManager manager, String fileName, FileHandle file, Parameters parameter) {
        Pixmap2 effect = new Pixmap2();
        // The images are looked up in the effect file's own folder, so they must sit beside it.
        effect.load(file, file.parent());
        return effect;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, Parameters parameter) {
        // With no declared dependencies, the AssetManager neither preloads the effect's images nor
        // unloads them with it; load reads them itself.
        return null;
    }

    /**
     * Holds no options; it exists only to fill the loader's parameter type.
     */
    public static class Parameters extends AssetLoaderParameters<Pixmap2> {
    }
}
