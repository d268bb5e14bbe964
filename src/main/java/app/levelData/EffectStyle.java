/*
 * Named record of five colors, an emission value, an intensity that defaults to 1 and a list of
 * animation clips. The other fields start null or zero.
 */
package app.levelData;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

public class EffectStyle
{
    public EffectStyle()
    {

    }

    public Color startColor;
    public Color endColor;
    public Color minColor;
    public Color maxColor;
    public Color fadeColor;

    public float emission;

    public Array<AnimationClip> keyframes;
    public float intensity = 1;

    public String name;
}
