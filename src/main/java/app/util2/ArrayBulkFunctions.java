/*
 * Static forwarders to kotlin.collections.ArraysKt for copying, filling and reversing arrays. The
 * methods that take flags and extra resolve Kotlin's default-argument bitmask themselves before
 * the call; extra is never read.
 */
package app.util2;

import java.util.List;
import kotlin.collections.ArraysKt;

/**
 * The copy, fill and reverse operations of ArrayFunctionsKt, done by kotlin.collections.ArraysKt.
 */
final class ArrayBulkFunctions {
    /**
     * Returns a new list rather than a view of the array.
     */
    public static List toList(Object[] $this$toList)
    {
        return ArraysKt.toList($this$toList);
    }

    /**
     * Copies source[startIndex, endIndex) into destination from destinationOffset on, and returns
     * destination.
     */
    public static byte[] copyBytesInto(byte[] $this$copyInto, byte[] destination, int destinationOffset, int startIndex, int endIndex)
    {
        return ArraysKt.copyInto($this$copyInto, destination, destinationOffset, startIndex, endIndex);
    }

    /**
     * Kotlin default-argument form: bit 1 of flags sets destinationOffset to 0, bit 2 startIndex
     * to 0 and bit 3 endIndex to the source length.
     */
    public static byte[] copyBytesIntoRange(byte[] $this$copyInto, byte[] destination, int destinationOffset, int startIndex, int endIndex, int flags, Object extra)
    {
        // Bit 0 (value 1) stands for destination, which has no default, so it is not read.
        // Example: flags 10 sets the offset to 0 and endIndex to the source length; with a source
        // of length 5 and startIndex 2, elements 2 to 4 go to destination 0 to 2.
        if ((flags & 2) != 0) destinationOffset = 0;
        if ((flags & 4) != 0) startIndex = 0;
        if ((flags & 8) != 0) endIndex = $this$copyInto.length;
        return ArraysKt.copyInto($this$copyInto, destination, destinationOffset, startIndex, endIndex);
    }

    /** Same default-argument bits as copyBytesIntoRange. */
    public static Object[] copyObjectsInto(Object[] $this$copyInto, Object[] destination, int destinationOffset, int startIndex, int endIndex, int flags, Object extra)
    {
        if ((flags & 2) != 0) destinationOffset = 0;
        if ((flags & 4) != 0) startIndex = 0;
        if ((flags & 8) != 0) endIndex = $this$copyInto.length;
        return ArraysKt.copyInto($this$copyInto, destination, destinationOffset, startIndex, endIndex);
    }

    /**
     * toIndex is exclusive; a toIndex past the end throws IndexOutOfBoundsException.
     */
    public static byte[] copyOfRangeBytes(byte[] $this$copyOfRange, int fromIndex, int toIndex)
    {
        return ArraysKt.copyOfRange($this$copyOfRange, fromIndex, toIndex);
    }

    public static void fillInts(int[] $this$fill, int element, int fromIndex, int toIndex)
    {
        // toIndex is exclusive: fromIndex 1 and toIndex 3 on [0,0,0,0] give [0,e,e,0].
        ArraysKt.fill($this$fill, element, fromIndex, toIndex);
    }

    public static void fillObjects(Object[] $this$fill, Object element, int fromIndex, int toIndex)
    {
        ArraysKt.fill($this$fill, element, fromIndex, toIndex);
    }

    /**
     * Kotlin default-argument form: bit 1 of flags sets fromIndex to 0, bit 2 toIndex to the
     * array length.
     */
    public static void fillObjectsRange(Object[] $this$fill, Object element, int fromIndex, int toIndex, int flags, Object extra)
    {
        // flags 6 sets both bounds, so the whole array is filled.
        if ((flags & 2) != 0) fromIndex = 0;
        if ((flags & 4) != 0) toIndex = $this$fill.length;
        ArraysKt.fill($this$fill, element, fromIndex, toIndex);
    }

    public static void reverseObjects(Object[] array)
    {
        // Reverses the array in place; nothing new is returned.
        ArraysKt.reverse(array);
    }
}
