/*
 * Static forwarders from Iterable, Collection and List arguments to
 * kotlin.collections.CollectionsKt. joinTo and joinToString resolve Kotlin's default-argument
 * bitmask before the call, and extra is never read. Some methods do something other than their
 * names say: toArrayList returns CollectionsKt.toList, filterList slices by an index range, and
 * elementAtLast is the same as last.
 */
package app.util2;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.IntRange;
import kotlin.sequences.Sequence;

/**
 * Base of CollectionFunctionsKt: the Iterable and List operations, each done by the matching
 * kotlin.collections.CollectionsKt function.
 */
class CollectionFunctionsBase {
    public static List toArrayList(Iterable $this$toList)
    {
        // Returns a new read-only List, not an ArrayList the caller can add to.
        return CollectionsKt.toList($this$toList);
    }

    public static List takeList(Iterable $this$take, int n)
    {
        // A negative n throws IllegalArgumentException; an n past the size returns every element.
        return CollectionsKt.take($this$take, n);
    }

    public static List dropList(List $this$drop, int n)
    {
        return CollectionsKt.drop($this$drop, n);
    }

    public static List reversedList(Iterable $this$reversed)
    {
        return CollectionsKt.reversed($this$reversed);
    }

    public static Object firstItem(List $this$first)
    {
        // Throws NoSuchElementException on an empty list.
        return CollectionsKt.first($this$first);
    }

    public static Object lastItem(List $this$last)
    {
        return CollectionsKt.last($this$last);
    }

    public static int indexOfItem(List $this$indexOf, Object element)
    {
        return CollectionsKt.indexOf($this$indexOf, element);
    }

    /**
     * Kotlin default-argument form: each set bit of flags, from bit 0 (buffer, which has no
     * default and is kept) to bit 6, replaces that argument by its default: ", ", "", "", -1,
     * "..." and no transform.
     */
    public static Appendable joinTo(
            Iterable $this$joinTo, Appendable buffer, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int flags, Object extra)
    {
        // The bits start at value 2 because buffer takes bit 0. Example: flags 126 on [a, b]
        // appends "a, b" to buffer and returns buffer.
        if ((flags & 2) != 0) separator = ", ";
        if ((flags & 4) != 0) prefix = "";
        if ((flags & 8) != 0) postfix = "";
        if ((flags & 16) != 0) limit = -1;
        if ((flags & 32) != 0) truncated = "...";
        if ((flags & 64) != 0) transform = null;
        return CollectionsKt.joinTo($this$joinTo, buffer, separator, prefix, postfix, limit, truncated, transform);
    }

    /**
     * Kotlin default-argument form: bits 0 to 5 of flags replace separator, prefix, postfix,
     * limit, truncated and transform by ", ", "", "", -1, "..." and none.
     */
    public static String joinToString(
            Iterable $this$joinToString, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int flags, Object extra)
    {
        // With no buffer parameter, separator takes bit 0. Example: flags 49 with limit 2 on [a,
        // b, c] gives "a, b, ...".
        if ((flags & 1) != 0) separator = ", ";
        if ((flags & 2) != 0) prefix = "";
        if ((flags & 4) != 0) postfix = "";
        if ((flags & 8) != 0) limit = -1;
        if ((flags & 16) != 0) truncated = "...";
        if ((flags & 32) != 0) transform = null;
        return CollectionsKt.joinToString($this$joinToString, separator, prefix, postfix, limit, truncated, transform);
    }

    public static Object firstItemOrNull(List $this$firstOrNull)
    {
        return CollectionsKt.firstOrNull($this$firstOrNull);
    }

    public static Object lastItemOrNull(List $this$lastOrNull)
    {
        return CollectionsKt.lastOrNull($this$lastOrNull);
    }

    /** Throws NoSuchElementException on an empty iterable. */
    public static Comparable maxComparable(Iterable $this$max)
    {
        // The elements must be mutually comparable, otherwise comparing them throws
        // ClassCastException.
        return CollectionsKt.maxOrThrow((Iterable<Comparable>) $this$max);
    }

    public static List plusItem(Iterable $this$plus, Object element)
    {
        // Returns a new list; the receiver is left unchanged.
        return CollectionsKt.plus($this$plus, element);
    }

    public static List plusAll(Iterable $this$plus, Iterable elements)
    {
        return CollectionsKt.plus($this$plus, elements);
    }

    public static List plusCollection(Collection $this$plus, Iterable elements)
    {
        return CollectionsKt.plus($this$plus, elements);
    }

    public static List minusItem(Collection $this$minus, Object element)
    {
        // Only the first occurrence is removed: [a, b, a] minus a gives [b, a].
        return CollectionsKt.minus((Iterable) $this$minus, element);
    }

    /** The first element the selector accepts, or null. */
    public static Object findItem(Collection $this$find, Function1 selector)
    {
        return CollectionsKt.firstOrNull((Iterable) $this$find, selector);
    }

    public static Object singleItem(Iterable $this$single)
    {
        // Throws unless the iterable holds exactly one element.
        return CollectionsKt.single($this$single);
    }

    /** The element at the last index; throws on an empty list. */
    public static Object elementAtLast(List $this$lastIndex)
    {
        return CollectionsKt.last($this$lastIndex);
    }

    /** The elements at the indices of range. */
    public static List filterList(List $this$filter, IntRange range)
    {
        // Example: range 1..2 on [a, b, c, d] gives [b, c]; a range past the end throws
        // IndexOutOfBoundsException.
        return CollectionsKt.slice($this$filter, range);
    }

    public static List sortedListWith(Iterable $this$sortedWith, Comparator comparator)
    {
        // A stable sort: elements the comparator counts as equal keep their order.
        return CollectionsKt.sortedWith($this$sortedWith, comparator);
    }

    public static List chunkList(Iterable $this$chunked, int size)
    {
        // size must be positive, and the last chunk may be shorter: five items in chunks of 2 give
        // [[a, b], [c, d], [e]].
        return CollectionsKt.chunked($this$chunked, size);
    }

    public static boolean[] toBooleanArray(Collection $this$toBooleanArray)
    {
        // Every element must be a Boolean.
        return CollectionsKt.toBooleanArray($this$toBooleanArray);
    }

    public static HashSet toHashSetOf(Iterable $this$toHashSet)
    {
        return CollectionsKt.toHashSet($this$toHashSet);
    }

    public static List distinctItems(Iterable $this$distinct)
    {
        return CollectionsKt.distinct($this$distinct);
    }

    public static List toListCopy(Collection $this$toMutableList)
    {
        // Always a new list, so changing it leaves the collection untouched.
        return CollectionsKt.toMutableList($this$toMutableList);
    }

    public static Set toSetOf(Iterable $this$toSet)
    {
        // Iteration order of the input is kept, with duplicates dropped.
        return CollectionsKt.toSet($this$toSet);
    }

    public static Set toSortedSet(Iterable $this$toSortedSet)
    {
        // Sorted in natural order; elements that compare as equal collapse into one.
        return CollectionsKt.toSortedSet((Iterable<Comparable>) $this$toSortedSet);
    }

    /** The elements of both, in the order of the first, without repeats. */
    public static List intersectList(Iterable $this$intersect, Iterable other)
    {
        return CollectionsKt.toList(CollectionsKt.intersect($this$intersect, other));
    }

    public static Sequence asSequenceOf(Iterable $this$asSequence)
    {
        // Lazy: the iterable is only read when the sequence is iterated.
        return CollectionsKt.asSequence($this$asSequence);
    }

    public static boolean containsItem(Iterable $this$contains, Object data)
    {
        // Uses Collection.contains when items is a Collection; otherwise it iterates with equals.
        return CollectionsKt.contains($this$contains, data);
    }
}
