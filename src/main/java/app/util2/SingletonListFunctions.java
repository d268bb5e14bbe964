/*
 * Builds a one-element list through CollectionsKt.listOf for callers that need a List holding a
 * single item.
 */
package app.util2;

import java.util.List;
import kotlin.collections.CollectionsKt;

/**
 * The one-element list of CollectionFunctionsKt.
 */
final class SingletonListFunctions {
    /** An immutable list holding only itemData. */
    public static List listOfItem(Object itemData)
    {
        return CollectionsKt.listOf(itemData);
    }
}
