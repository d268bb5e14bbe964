/*
 * Plain named record of a texture, two region vectors and a frame count.
 */
package app.levelData;

import app.geometry.Vector2;

public class AnimationClip
{
    public String texture;
    public Vector2 startRegion;
    public Vector2 endRegion;
    public int frameCount;

    public String name;
}
