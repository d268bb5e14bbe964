/*
 * Static facade over two array helper classes. Each method passes its arguments, in order and
 * unchanged, to the same-named static method of ArrayFunctionsBase or ArrayBulkFunctions, and
 * returns that result as is. Nothing is checked or copied here, so null, empty or out-of-range
 * arguments behave exactly as they do in the delegate. The class holds no state, so its methods
 * may be called in any order.
 */
package app.util2;

import java.util.HashSet;
import java.util.List;

public final class ArrayFunctionsKt extends ArrayFunctionsBase {
    /**
     * The ArrayFunctionsBase qualifier is required on these forwarding calls. This class extends
     * it, so an unqualified call with these exact argument types would resolve to this method
     * itself and recurse until StackOverflowError.
     */
    public static int indexOfElement(Object[] $this$indexOf, Object value)
    {
        return ArrayFunctionsBase.indexOfElement($this$indexOf, value);
    }

    public static char singleChar(char[] $this$single)
    {
        return ArrayFunctionsBase.singleChar($this$single);
    }

    public static Object singleOrNullElement(Object[] $this$singleOrNull)
    {
        return ArrayFunctionsBase.singleOrNullElement($this$singleOrNull);
    }

    public static HashSet toHashSetOf(Object[] $this$toHashSet)
    {
        return ArrayFunctionsBase.toHashSetOf($this$toHashSet);
    }

    public static List asList(Object[] $this$asList)
    {
        return ArrayFunctionsBase.asList($this$asList);
    }

    public static List toMutableList(Object[] $this$toMutableList)
    {
        return ArrayFunctionsBase.toMutableList($this$toMutableList);
    }

    public static Iterable asIterable(Object[] $this$asIterable)
    {
        return ArrayFunctionsBase.asIterable($this$asIterable);
    }

    /**
     * From here through reverseObjects, calls go to ArrayBulkFunctions, which this class does not
     * extend.
     */
    public static List toList(Object[] $this$toList)
    {
        return ArrayBulkFunctions.toList($this$toList);
    }

    public static byte[] copyBytesInto(byte[] $this$copyInto, byte[] destination, int destinationOffset, int startIndex, int endIndex)
    {
        return ArrayBulkFunctions.copyBytesInto($this$copyInto, destination, destinationOffset, startIndex, endIndex);
    }

    /**
     * flags and extra are passed through untouched; this class gives them no meaning of its own.
     */
    public static byte[] copyBytesIntoRange(byte[] $this$copyInto, byte[] destination, int destinationOffset, int startIndex, int endIndex, int flags, Object extra)
    {
        return ArrayBulkFunctions.copyBytesIntoRange($this$copyInto, destination, destinationOffset, startIndex, endIndex, flags, extra);
    }

    public static Object[] copyObjectsInto(Object[] $this$copyInto, Object[] destination, int destinationOffset, int startIndex, int endIndex, int flags, Object extra)
    {
        return ArrayBulkFunctions.copyObjectsInto($this$copyInto, destination, destinationOffset, startIndex, endIndex, flags, extra);
    }

    public static byte[] copyOfRangeBytes(byte[] $this$copyOfRange, int fromIndex, int toIndex)
    {
        return ArrayBulkFunctions.copyOfRangeBytes($this$copyOfRange, fromIndex, toIndex);
    }

    /**
     * The void forwarders return nothing, so no new array comes back from this class.
     */
    public static void fillInts(int[] $this$fill, int element, int fromIndex, int toIndex)
    {
        ArrayBulkFunctions.fillInts($this$fill, element, fromIndex, toIndex);
    }

    public static void fillObjects(Object[] $this$fill, Object element, int fromIndex, int toIndex)
    {
        ArrayBulkFunctions.fillObjects($this$fill, element, fromIndex, toIndex);
    }

    public static void fillObjectsRange(Object[] $this$fill, Object element, int fromIndex, int toIndex, int flags, Object extra)
    {
        ArrayBulkFunctions.fillObjectsRange($this$fill, element, fromIndex, toIndex, flags, extra);
    }

    public static void reverseObjects(Object[] array)
    {
        ArrayBulkFunctions.reverseObjects(array);
    }

    /**
     * Calls go back to ArrayFunctionsBase from here on. Each primitive array type has its own
     * overload, so no boxing happens in this class.
     */
    public static boolean containsByte(byte[] $this$contains, byte value)
    {
        return ArrayFunctionsBase.containsByte($this$contains, value);
    }

    public static boolean containsChar(char[] $this$contains, char value)
    {
        return ArrayFunctionsBase.containsChar($this$contains, value);
    }

    public static boolean containsInt(int[] $this$contains, int value)
    {
        return ArrayFunctionsBase.containsInt($this$contains, value);
    }

    public static boolean containsLong(long[] $this$contains, long value)
    {
        return ArrayFunctionsBase.containsLong($this$contains, value);
    }

    public static boolean containsObject(Object[] $this$contains, Object value)
    {
        return ArrayFunctionsBase.containsObject($this$contains, value);
    }

    public static boolean containsShort(short[] $this$contains, short value)
    {
        return ArrayFunctionsBase.containsShort($this$contains, value);
    }

    /**
     * Raw List and Object results carry no element type. Callers must cast, and a wrong cast fails
     * at the caller rather than here.
     */
    public static List distinctList(Object[] $this$distinct)
    {
        return ArrayFunctionsBase.distinctList($this$distinct);
    }

    public static Object lastElement(Object[] $this$last)
    {
        return ArrayFunctionsBase.lastElement($this$last);
    }

    public static int maxOfInts(int[] max)
    {
        return ArrayFunctionsBase.maxOfInts(max);
    }

    public static long sumLongs(long[] sum)
    {
        return ArrayFunctionsBase.sumLongs(sum);
    }

    public static int countElements(Object[] count)
    {
        return ArrayFunctionsBase.countElements(count);
    }

    public static Object elementAt(Object[] $this$elementAtOrNull, int index)
    {
        return ArrayFunctionsBase.elementAt($this$elementAtOrNull, index);
    }
}
