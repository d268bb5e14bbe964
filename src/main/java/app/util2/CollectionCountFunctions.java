/*
 * Forwards to CollectionsKt.collectionSizeOrDefault, which iterates nothing: a non-Collection
 * iterable simply gets the given value.
 */
package app.util2;

import kotlin.collections.CollectionsKt;

/**
 * The size helper of CollectionFunctionsKt.
 */
final class CollectionCountFunctions {
    /** The size of items when it is a Collection, otherwise value. */
    public static int countItems(Iterable items, int value)
    {
        return CollectionsKt.collectionSizeOrDefault(items, value);
    }
}
