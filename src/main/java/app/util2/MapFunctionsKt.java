/*
 * Static facade over two map helper classes. Each method passes its arguments unchanged to the
 * same-named static method of MapFactoryFunctions or MapOperations, and returns that result as is,
 * with no added checks. The class keeps no state. Maps and kotlin.Pair values are raw types here,
 * so key and value types are not checked in this class.
 */
package app.util2;

import java.util.HashMap;
import java.util.Map;

public final class MapFunctionsKt extends MapFunctionsBase {
    /**
     * This class extends MapFunctionsBase, but no method here calls it. The first five methods
     * forward to MapFactoryFunctions.
     */
    public static Map copyMap(Map $this$copy)
    {
        return MapFactoryFunctions.copyMap($this$copy);
    }

    public static Map emptyMapOf()
    {
        return MapFactoryFunctions.emptyMapOf();
    }

    public static Map mapWithCapacity(int expectedSize)
    {
        return MapFactoryFunctions.mapWithCapacity(expectedSize);
    }

    public static int mapCapacity(int expectedSize)
    {
        return MapFactoryFunctions.mapCapacity(expectedSize);
    }

    public static Map mapOfSingle(kotlin.Pair pair)
    {
        return MapFactoryFunctions.mapOfSingle(pair);
    }

    /**
     * Every call from here on goes to MapOperations. The kotlin.Pair varargs arrays are passed on
     * as is.
     */
    public static Map emptyMap()
    {
        return MapOperations.emptyMap();
    }

    public static Object getValueOf(Map $this$getValue, Object key)
    {
        return MapOperations.getValueOf($this$getValue, key);
    }

    public static HashMap hashMapOf(kotlin.Pair... pairs)
    {
        return MapOperations.hashMapOf(pairs);
    }

    public static Map mapOf(kotlin.Pair... pairs)
    {
        return MapOperations.mapOf(pairs);
    }

    public static Map minusKey(Map $this$minus, Object key)
    {
        return MapOperations.minusKey($this$minus, key);
    }

    public static Map linkedMapOf(kotlin.Pair... pairs)
    {
        return MapOperations.linkedMapOf(pairs);
    }

    public static Map plusPair(Map $this$plus, kotlin.Pair pair)
    {
        return MapOperations.plusPair($this$plus, pair);
    }

    public static Map plusMap(Map $this$plus, Map map)
    {
        return MapOperations.plusMap($this$plus, map);
    }

    public static Map toMapOf(Iterable $this$toMap)
    {
        return MapOperations.toMapOf($this$toMap);
    }

    public static Map toMap(Map $this$toMap)
    {
        return MapOperations.toMap($this$toMap);
    }

    public static Map toMutableMap(Map $this$toMutableMap)
    {
        return MapOperations.toMutableMap($this$toMutableMap);
    }
}
