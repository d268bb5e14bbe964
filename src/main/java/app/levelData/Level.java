/*
 * Named list of animation sets; the list starts empty rather than null.
 */
package app.levelData;

import com.badlogic.gdx.utils.Array;

public class Level
{

    public Array<AnimationSet> items = new Array<AnimationSet>();

    public Level()
    {

    }

    public String name;
}
