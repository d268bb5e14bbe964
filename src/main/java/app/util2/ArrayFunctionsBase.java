/*
 * Exposes array queries and conversions as static methods; each passes its array to the matching
 * Kotlin ArraysKt function and returns that result, except the element count, which reads the
 * array length. No state is shared, so the methods can be called in any order.
 */
package app.util2;

import java.util.HashSet;
import java.util.List;
import kotlin.collections.ArraysKt;

/**
 * Base of ArrayFunctionsKt: the array queries and conversions, each done by the matching
 * kotlin.collections.ArraysKt function.
 */
class ArrayFunctionsBase {
    /**
     * Gives the first index whose element equals value, or -1 when no element does.
     */
    public static int indexOfElement(Object[] $this$indexOf, Object value)
    {
        return ArraysKt.indexOf($this$indexOf, value);
    }

    /**
     * Throws when the array is empty or holds more than one char.
     */
    public static char singleChar(char[] $this$single)
    {
        return ArraysKt.single($this$single);
    }

    /**
     * Null both for an empty array and for one with two or more elements, so a null result does
     * not tell those cases apart, nor from a lone null element.
     */
    public static Object singleOrNullElement(Object[] $this$singleOrNull)
    {
        return ArraysKt.singleOrNull($this$singleOrNull);
    }

    public static HashSet toHashSetOf(Object[] $this$toHashSet)
    {
        return ArraysKt.toHashSet($this$toHashSet);
    }

    public static List asList(Object[] $this$asList)
    {
        return ArraysKt.asList($this$asList);
    }

    public static List toMutableList(Object[] $this$toMutableList)
    {
        return ArraysKt.toMutableList($this$toMutableList);
    }

    public static Iterable asIterable(Object[] $this$asIterable)
    {
        return ArraysKt.asIterable($this$asIterable);
    }

    public static boolean containsByte(byte[] $this$contains, byte value)
    {
        return ArraysKt.contains($this$contains, value);
    }

    public static boolean containsChar(char[] $this$contains, char value)
    {
        return ArraysKt.contains($this$contains, value);
    }

    public static boolean containsInt(int[] $this$contains, int value)
    {
        return ArraysKt.contains($this$contains, value);
    }

    public static boolean containsLong(long[] $this$contains, long value)
    {
        return ArraysKt.contains($this$contains, value);
    }

    public static boolean containsObject(Object[] $this$contains, Object value)
    {
        return ArraysKt.contains($this$contains, value);
    }

    public static boolean containsShort(short[] $this$contains, short value)
    {
        return ArraysKt.contains($this$contains, value);
    }

    /**
     * Keeps the first occurrence of each equal element in array order, so [a, b, a] gives [a, b].
     */
    public static List distinctList(Object[] $this$distinct)
    {
        return ArraysKt.distinct($this$distinct);
    }

    /**
     * Throws NoSuchElementException on an empty array.
     */
    public static Object lastElement(Object[] $this$last)
    {
        return ArraysKt.last($this$last);
    }

    /** Throws NoSuchElementException on an empty array. */
    public static int maxOfInts(int[] max)
    {
        return ArraysKt.maxOrThrow(max);
    }

    public static long sumLongs(long[] sum)
    {
        // Long addition wraps on overflow instead of raising an error.
        return ArraysKt.sum(sum);
    }

    public static int countElements(Object[] count)
    {
        // Counts every slot, null ones included.
        return count.length;
    }

    /** Null for an index outside the array. */
    public static Object elementAt(Object[] $this$elementAtOrNull, int index)
    {
        // With a three-element array, index 3 or -1 both give null.
        return ArraysKt.getOrNull($this$elementAtOrNull, index);
    }
}
