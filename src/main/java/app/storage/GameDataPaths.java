/*
 * Gives a shared data directory under the platform storage root, and a global static map of
 * texture regions keyed by string.
 */
package app.storage;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import platform.AppRuntime;

import java.util.HashMap;

public class GameDataPaths {

    public static String getDataDirectory(){
        // The trailing slash lets file names be appended directly.
        return AppRuntime.storage.getRootPath()+"/.cooyogamedata/";
    }


    public static HashMap<String, TextureRegion> registry=new HashMap();

}
