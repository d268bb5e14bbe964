/*
 * Static map factories, each handing its work to kotlin.collections.MapsKt: copies, empty and
 * single-entry maps, and maps presized for a known number of entries.
 */
package app.util2;

import java.util.LinkedHashMap;
import java.util.Map;
import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * The map factories of MapFunctionsKt, done by kotlin.collections.MapsKt.
 */
final class MapFactoryFunctions {
    /** A new mutable map with the same entries, in the same order. */
    public static Map copyMap(Map $this$copy)
    {
        return MapsKt.toMutableMap($this$copy);
    }

    public static Map emptyMapOf()
    {
        return MapsKt.emptyMap();
    }

    /** A new empty map sized to hold expectedSize entries without rehashing. */
    public static Map mapWithCapacity(int expectedSize)
    {
        // The expected entry count is turned into an initial capacity by MapsKt.mapCapacity, and a
        // LinkedHashMap keeps insertion order as it fills.
        return new LinkedHashMap(MapsKt.mapCapacity(expectedSize));
    }

    public static int mapCapacity(int expectedSize)
    {
        // Exposes the same capacity rule for callers that build their own hash maps.
        return MapsKt.mapCapacity(expectedSize);
    }

    public static Map mapOfSingle(Pair pair)
    {
        return MapsKt.mapOf(pair);
    }
}
