/*
 * Looks up textures by path; the default loader returns the texture already loaded under that path
 * in the given libGDX AssetManager.
 */
package texture;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.assets.AssetManager;

public interface TextureLoader {
    Texture load(String path);
    class DefaultTextureLoader implements TextureLoader{
        public final AssetManager manager;
        public DefaultTextureLoader(AssetManager manager){
            this.manager=manager;
        }
        @Override
        public Texture load(String path) {
            return manager.get(path,Texture.class);
        }
    }
}
