/*
 * Static helpers that reorder a list in place: a random shuffle through java.util.Collections and
 * a comparator sort through CollectionsKt.sortWith.
 */
package app.util2;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import kotlin.collections.CollectionsKt;

/**
 * The in-place reorderings of CollectionFunctionsKt.
 */
final class CollectionSortFunctions {
    public static void shuffleItems(List $this$shuffle)
    {
        Collections.shuffle($this$shuffle);
    }

    public static void sortItems(List list, Comparator c)
    {
        CollectionsKt.sortWith(list, c);
    }
}
