package app.levelData;

import exec.ObjectList;

/**
 * Named level holding its animation sets; the list starts empty and the name null.
 */
public class Level
{

    public ObjectList<AnimationSet> items = new ObjectList<AnimationSet>();

    public Level()
    {

    }

    public String name;
}
