/*
 * Static forwarders to kotlin.collections.CollectionsKt that build lists and compute index ranges.
 * The varargs methods take their elements as an array, and binarySearchItem resolves the
 * default-argument bitmask itself before calling.
 */
package app.util2;

import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;

/**
 * The list factories and index helpers of CollectionFunctionsKt, done by
 * kotlin.collections.CollectionsKt.
 */
final class CollectionFactoryFunctions {
    public static ArrayList arrayListOf(Object... itemData)
    {
        // Builds a new ArrayList on each call; no arguments give an empty one.
        return CollectionsKt.arrayListOf(itemData);
    }

    /**
     * Kotlin default-argument form: bit 1 of flags searches from index 0, bit 2 up to the list's
     * size.
     */
    public static int binarySearchItem(List $this$binarySearch, Comparable element, int fromIndex, int toIndex, int flags, Object extra)
    {
        // The searched range must be sorted in ascending natural order. The result is the index,
        // or minus the insertion point minus one: searching 4 in [1,3,5] gives -3.
        if ((flags & 2) != 0) fromIndex = 0;
        if ((flags & 4) != 0) toIndex = $this$binarySearch.size();
        return CollectionsKt.binarySearch($this$binarySearch, element, fromIndex, toIndex);
    }

    public static List emptyListOf()
    {
        return CollectionsKt.emptyList();
    }

    public static IntRange indicesOf(java.util.Collection $this$indices)
    {
        // An empty collection gives the empty range 0..-1.
        return CollectionsKt.getIndices($this$indices);
    }

    public static int lastIndexOfList(List $this$lastIndex)
    {
        // Size minus one, so an empty list gives -1.
        return CollectionsKt.getLastIndex($this$lastIndex);
    }

    public static List listOfItems(Object... itemData)
    {
        return CollectionsKt.listOf(itemData);
    }

    public static List mutableListOf(Object... elements)
    {
        return CollectionsKt.mutableListOf(elements);
    }

    public static List listOfNonNull(Object... elements)
    {
        // Null arguments are dropped, so all nulls give an empty list.
        return CollectionsKt.listOfNotNull(elements);
    }

    /** A read-only form of the list: the shared empty list, a one-element list, or the list itself. */
    public static List unmodifiableList(List $this$toUnmodifiableList)
    {
        return CollectionsKt.optimizeReadOnlyList($this$toUnmodifiableList);
    }

    /**
     * The kotlin.collections functions used here hold no state, so there are no defaults to set
     * up.
     */
    public static void initDefaults()
    {
    }
}
