/*
 * Static pass-throughs to kotlin.collections.CollectionsKt for removing elements from a
 * collection, testing whether any element matches, and removing a list's last element. Each method
 * returns what CollectionsKt returns, and the removals change the given collection in place and
 * report whether it changed.
 */
package app.util2;

import java.util.Collection;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * The removals of CollectionFunctionsKt, plus its any-match test.
 */
final class CollectionMutationFunctions {
    public static boolean removeAllItems(Collection $this$removeAll, Iterable collection)
    {
        return CollectionsKt.removeAll($this$removeAll, collection);
    }

    public static boolean removeAllOf(Collection $this$removeAll, Object[] elements)
    {
        return CollectionsKt.removeAll($this$removeAll, elements);
    }

    /** True when predicate accepts at least one element. */
    public static boolean anyMatch(Iterable $this$any, Function1 predicate)
    {
        return CollectionsKt.any($this$any, predicate);
    }

    public static Object removeLastItem(List $this$removeLast)
    {
        return CollectionsKt.removeLast($this$removeLast);
    }
}
