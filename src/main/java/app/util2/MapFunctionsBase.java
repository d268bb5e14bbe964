package app.util2;

/**
 * Base of MapFunctionsKt. The map operations themselves are in MapFactoryFunctions and
 * MapOperations, which MapFunctionsKt calls by name.
 */
class MapFunctionsBase {
}
