/*
 * Named entry with an id and a map from string keys to Matrix4 transforms, null until assigned.
 */
package app.levelData;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.ObjectMap;

public class MaterialEntry
{
    public MaterialEntry()
    {

    }

    public String id;

    public ObjectMap<String, Matrix4> transforms;

    public String name;
}
