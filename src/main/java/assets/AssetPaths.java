package assets;

import game.manager.ResourceManager;

/**
 * Where the game's asset files are (relative to the internal files root).
 */
public class AssetPaths {
    /** The same folder the resource loaders read. */
    public static String root = ResourceManager.resourceDir;
}
