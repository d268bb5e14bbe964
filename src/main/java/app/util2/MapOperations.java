/*
 * Static pass-throughs to kotlin.collections.MapsKt that build maps from pairs, look up values and
 * derive new maps. The plus and minus methods and the toMap variants return new maps and leave the
 * receiver unchanged. Only the result of toMutableMap is meant to be changed by the caller.
 */
package app.util2;

import java.util.HashMap;
import java.util.Map;
import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * The map builders and operators of MapFunctionsKt, done by kotlin.collections.MapsKt.
 */
final class MapOperations {
    public static Map emptyMap()
    {
        return MapsKt.emptyMap();
    }

    /** Throws NoSuchElementException when the key is absent. */
    public static Object getValueOf(Map $this$getValue, Object key)
    {
        return MapsKt.getValue($this$getValue, key);
    }

    public static HashMap hashMapOf(Pair... pairs)
    {
        return MapsKt.hashMapOf(pairs);
    }

    public static Map mapOf(Pair... pairs)
    {
        return MapsKt.mapOf(pairs);
    }

    public static Map minusKey(Map $this$minus, Object key)
    {
        // Removing a key that is absent still returns a new map with the same entries.
        return MapsKt.minus($this$minus, key);
    }

    public static Map linkedMapOf(Pair... pairs)
    {
        return MapsKt.linkedMapOf(pairs);
    }

    public static Map plusPair(Map $this$plus, Pair pair)
    {
        // When the pair's key is already present, the pair's value replaces the old one in the
        // result.
        return MapsKt.plus($this$plus, pair);
    }

    public static Map plusMap(Map $this$plus, Map map)
    {
        // On duplicate keys the entries of map win over those of the receiver.
        return MapsKt.plus($this$plus, map);
    }

    public static Map toMapOf(Iterable $this$toMap)
    {
        return MapsKt.toMap($this$toMap);
    }

    public static Map toMap(Map $this$toMap)
    {
        return MapsKt.toMap($this$toMap);
    }

    public static Map toMutableMap(Map $this$toMutableMap)
    {
        return MapsKt.toMutableMap($this$toMutableMap);
    }
}
