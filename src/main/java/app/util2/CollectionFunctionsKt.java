/*
 * Static facade over several collection helper classes. Each method passes its arguments, in order
 * and unchanged, to the same-named static method of CollectionFunctionsBase,
 * SingletonListFunctions, CollectionFactoryFunctions, CollectionCountFunctions,
 * CollectionSortFunctions or CollectionMutationFunctions, and returns that result as is. No
 * checks, copies or state live here. Handling of null, empty or out-of-range input, and whether a
 * result is a new list or a view, both depend on the delegate. Kotlin standard-library function,
 * range and sequence types appear only in signatures and are passed straight through.
 */
package app.util2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import kotlin.sequences.Sequence;

public final class CollectionFunctionsKt extends CollectionFunctionsBase {
    /**
     * Calls to CollectionFunctionsBase keep the class qualifier. This class extends it, so an
     * unqualified call with these exact argument types would resolve to the calling method itself
     * and recurse until StackOverflowError.
     */
    public static List toArrayList(Iterable $this$toList)
    {
        return CollectionFunctionsBase.toArrayList($this$toList);
    }

    public static List takeList(Iterable $this$take, int n)
    {
        return CollectionFunctionsBase.takeList($this$take, n);
    }

    public static List dropList(List $this$drop, int n)
    {
        return CollectionFunctionsBase.dropList($this$drop, n);
    }

    public static List reversedList(Iterable $this$reversed)
    {
        return CollectionFunctionsBase.reversedList($this$reversed);
    }

    public static Object firstItem(List $this$first)
    {
        return CollectionFunctionsBase.firstItem($this$first);
    }

    public static Object lastItem(List $this$last)
    {
        return CollectionFunctionsBase.lastItem($this$last);
    }

    public static int indexOfItem(List $this$indexOf, Object element)
    {
        return CollectionFunctionsBase.indexOfItem($this$indexOf, element);
    }

    /**
     * Every joining option, including limit, truncated, transform, flags and extra, is forwarded
     * as given. This class fills in no defaults, so callers must supply each one.
     */
    public static Appendable joinTo(
            Iterable $this$joinTo, Appendable buffer, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, kotlin.jvm.functions.Function1 transform, int flags, Object extra)
    {
        return CollectionFunctionsBase.joinTo($this$joinTo, buffer, separator, prefix, postfix, limit, truncated, transform, flags, extra);
    }

    public static String joinToString(
            Iterable $this$joinToString, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, kotlin.jvm.functions.Function1 transform, int flags, Object extra)
    {
        return CollectionFunctionsBase.joinToString($this$joinToString, separator, prefix, postfix, limit, truncated, transform, flags, extra);
    }

    public static Object firstItemOrNull(List $this$firstOrNull)
    {
        return CollectionFunctionsBase.firstItemOrNull($this$firstOrNull);
    }

    public static Object lastItemOrNull(List $this$lastOrNull)
    {
        return CollectionFunctionsBase.lastItemOrNull($this$lastOrNull);
    }

    public static Comparable maxComparable(Iterable $this$max)
    {
        return CollectionFunctionsBase.maxComparable($this$max);
    }

    public static List plusItem(Iterable $this$plus, Object element)
    {
        return CollectionFunctionsBase.plusItem($this$plus, element);
    }

    public static List plusAll(Iterable $this$plus, Iterable elements)
    {
        return CollectionFunctionsBase.plusAll($this$plus, elements);
    }

    public static List plusCollection(Collection $this$plus, Iterable elements)
    {
        return CollectionFunctionsBase.plusCollection($this$plus, elements);
    }

    public static List minusItem(Collection $this$minus, Object element)
    {
        return CollectionFunctionsBase.minusItem($this$minus, element);
    }

    public static Object findItem(Collection $this$find, kotlin.jvm.functions.Function1 selector)
    {
        return CollectionFunctionsBase.findItem($this$find, selector);
    }

    public static Object singleItem(Iterable $this$single)
    {
        return CollectionFunctionsBase.singleItem($this$single);
    }

    /**
     * The only call to SingletonListFunctions.
     */
    public static List listOfItem(Object itemData)
    {
        return SingletonListFunctions.listOfItem(itemData);
    }

    public static Object elementAtLast(List $this$lastIndex)
    {
        return CollectionFunctionsBase.elementAtLast($this$lastIndex);
    }

    /**
     * The varargs array goes to the delegate as is and is not wrapped in another array. A caller
     * who passes an existing Object[] therefore gets its elements, not one element holding the
     * array.
     */
    public static ArrayList arrayListOf(Object... itemData)
    {
        return CollectionFactoryFunctions.arrayListOf(itemData);
    }

    /**
     * The IntRange is forwarded unchanged, and no bounds are checked here.
     */
    public static List filterList(List $this$filter, kotlin.ranges.IntRange range)
    {
        return CollectionFunctionsBase.filterList($this$filter, range);
    }

    public static List sortedListWith(Iterable $this$sortedWith, Comparator comparator)
    {
        return CollectionFunctionsBase.sortedListWith($this$sortedWith, comparator);
    }

    public static List chunkList(Iterable $this$chunked, int size)
    {
        return CollectionFunctionsBase.chunkList($this$chunked, size);
    }

    /**
     * fromIndex, toIndex, flags and extra reach CollectionFactoryFunctions untouched.
     */
    public static int binarySearchItem(List $this$binarySearch, Comparable element, int fromIndex, int toIndex, int flags, Object extra)
    {
        return CollectionFactoryFunctions.binarySearchItem($this$binarySearch, element, fromIndex, toIndex, flags, extra);
    }

    public static boolean[] toBooleanArray(Collection $this$toBooleanArray)
    {
        return CollectionFunctionsBase.toBooleanArray($this$toBooleanArray);
    }

    public static List emptyListOf()
    {
        return CollectionFactoryFunctions.emptyListOf();
    }

    public static kotlin.ranges.IntRange indicesOf(Collection $this$indices)
    {
        return CollectionFactoryFunctions.indicesOf($this$indices);
    }

    public static HashSet toHashSetOf(Iterable $this$toHashSet)
    {
        return CollectionFunctionsBase.toHashSetOf($this$toHashSet);
    }

    public static int lastIndexOfList(List $this$lastIndex)
    {
        return CollectionFactoryFunctions.lastIndexOfList($this$lastIndex);
    }

    public static List distinctItems(Iterable $this$distinct)
    {
        return CollectionFunctionsBase.distinctItems($this$distinct);
    }

    public static List listOfItems(Object... itemData)
    {
        return CollectionFactoryFunctions.listOfItems(itemData);
    }

    public static List mutableListOf(Object... elements)
    {
        return CollectionFactoryFunctions.mutableListOf(elements);
    }

    public static List toListCopy(Collection $this$toMutableList)
    {
        return CollectionFunctionsBase.toListCopy($this$toMutableList);
    }

    public static List listOfNonNull(Object... elements)
    {
        return CollectionFactoryFunctions.listOfNonNull(elements);
    }

    public static Set toSetOf(Iterable $this$toSet)
    {
        return CollectionFunctionsBase.toSetOf($this$toSet);
    }

    public static List unmodifiableList(List $this$toUnmodifiableList)
    {
        return CollectionFactoryFunctions.unmodifiableList($this$toUnmodifiableList);
    }

    public static Set toSortedSet(Iterable $this$toSortedSet)
    {
        return CollectionFunctionsBase.toSortedSet($this$toSortedSet);
    }

    public static List intersectList(Iterable $this$intersect, Iterable other)
    {
        return CollectionFunctionsBase.intersectList($this$intersect, other);
    }

    /**
     * Takes no arguments and returns nothing, so whatever it sets up lives in
     * CollectionFactoryFunctions, not in this class.
     */
    public static void initDefaults()
    {
        CollectionFactoryFunctions.initDefaults();
    }

    /**
     * value is an int forwarded as given; only CollectionCountFunctions decides how it is used.
     */
    public static int countItems(Iterable items, int value)
    {
        return CollectionCountFunctions.countItems(items, value);
    }

    /**
     * The two sort helpers return nothing, so any effect lands on the list the caller passed in.
     */
    public static void shuffleItems(List $this$shuffle)
    {
        CollectionSortFunctions.shuffleItems($this$shuffle);
    }

    public static void sortItems(List list, Comparator c)
    {
        CollectionSortFunctions.sortItems(list, c);
    }

    /**
     * The mutation helpers return the delegate's boolean, or the removed element, unchanged.
     */
    public static boolean removeAllItems(Collection $this$removeAll, Iterable collection)
    {
        return CollectionMutationFunctions.removeAllItems($this$removeAll, collection);
    }

    public static boolean removeAllOf(Collection $this$removeAll, Object[] elements)
    {
        return CollectionMutationFunctions.removeAllOf($this$removeAll, elements);
    }

    public static boolean anyMatch(Iterable $this$any, kotlin.jvm.functions.Function1 predicate)
    {
        return CollectionMutationFunctions.anyMatch($this$any, predicate);
    }

    public static Object removeLastItem(List $this$removeLast)
    {
        return CollectionMutationFunctions.removeLastItem($this$removeLast);
    }

    /**
     * The Kotlin Sequence result comes straight from CollectionFunctionsBase.
     */
    public static Sequence asSequenceOf(Iterable $this$asSequence)
    {
        return CollectionFunctionsBase.asSequenceOf($this$asSequence);
    }

    public static boolean containsItem(Iterable $this$contains, Object data)
    {
        return CollectionFunctionsBase.containsItem($this$contains, data);
    }
}
