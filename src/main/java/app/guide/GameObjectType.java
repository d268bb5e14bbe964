/*
 * Numbered object kinds, each tied to a fixed integer code. fromValue maps a code back by linear
 * search over values() and returns None for any code with no match, such as 42.
 */
package app.guide;

public enum GameObjectType
{
    None(0),
    RoadBall(1),
    Shooter(2),
    FlyPlant(3),
    GPBtn(4),
    Screen(5),
    UI(6),
    RoadStart(7),
    RoadEnd(8),
    Charger(9);

    public final int value;
    private GameObjectType(int value) { this.value = value; }

   public static GameObjectType fromValue(int v)
    {
        for(GameObjectType t : values())
        {
            if(t.value == v) return t;
        }
        return None;
    }
}
