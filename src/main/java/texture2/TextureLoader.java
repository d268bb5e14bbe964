/*
 * Loads Texture assets for the AssetManager in two phases. loadAsync produces prepared
 * TextureData, either decoded from the file or taken from the parameter, and stores it in the
 * state field. loadSync then builds a new Texture from that data, or reloads a given one, and
 * applies the parameter's filter and wrap. state is one field carried from loadAsync to loadSync,
 * so each pair of calls for a file must finish before the next loadAsync overwrites it.
 */
package texture2;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.assets.AssetManager;

public class TextureLoader extends AsynchronousAssetLoader<Texture, TextureLoader.TextureParameter> {
    LoadedTexture state = new LoadedTexture();

    public TextureLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle fh, TextureLoader.TextureParameter parameter) {
        // Null means the asset manager has nothing to load before this texture.
        return null;
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, TextureParameter parameter) {
        LoadedTexture loaded;
        this.state.fileName = fileName;
        // Without supplied TextureData the file is decoded, with an optional format and mipmap
        // flag. A null format keeps the file's own format, and parameter.texture is kept for
        // reloading.
        if(parameter == null || parameter.textureData == null) {
            Object format = null;
            this.state.texture = null;
            boolean genMipMaps = false;
            if(parameter != null) {
                Pixmap.Format parameterFormat = parameter.format;
                genMipMaps = parameter.genMipMaps;
                this.state.texture = parameter.texture;
                format = parameterFormat;
            }

            this.state.textureData = TextureData.Factory.loadFromFile(file, ((Pixmap.Format)format), genMipMaps);
        }
        else {
            loaded = this.state;
            loaded.textureData = parameter.textureData;
            loaded.texture = parameter.texture;
        }

        // Preparing here keeps decode work in the async phase, so loadSync only has to upload.
        if(!this.state.textureData.isPrepared()) {
            this.state.textureData.prepare();
        }
    }

    @Override
    public Texture loadSync(AssetManager manager, String fileName, FileHandle fh, TextureLoader.TextureParameter parameter) {
        Texture texture1 = null;

        LoadedTexture loaded = state;
        if(loaded == null) {
            return null;
        }
        // A supplied texture is reloaded with the new data and the same object is returned.
        // Otherwise a new Texture is built.
        if (loaded.texture != null) {
            texture1 = this.state.texture;
            texture1.load(state.textureData);
        }
        else {
            texture1 = new Texture(this.state.textureData);
        }
        // With no parameter, filter and wrap stay at the Texture defaults.
        if(parameter != null) {
            texture1.setFilter(parameter.minFilter, parameter.magFilter);
            texture1.setWrap(parameter.wrapU, parameter.wrapV);
        }

        return texture1;
    }

    public static class LoadedTexture {
        String fileName;
        TextureData textureData;
        Texture texture;
    }

    public static class TextureParameter extends AssetLoaderParameters<Texture> {
        public Texture.TextureFilter magFilter;
        public Texture.TextureFilter minFilter;
        public Pixmap.Format format;
        public boolean genMipMaps;
        public Texture texture;
        public TextureData textureData;
        public Texture.TextureWrap wrapU;
        public Texture.TextureWrap wrapV;

        public TextureParameter() {
            format = null;
            genMipMaps = false;
            texture = null;
            textureData = null;
            // Defaults: Nearest filtering both ways and ClampToEdge wrapping on both axes.
            magFilter = minFilter = Texture.TextureFilter.Nearest;
            wrapV = wrapU = Texture.TextureWrap.ClampToEdge;
        }
    }
}
