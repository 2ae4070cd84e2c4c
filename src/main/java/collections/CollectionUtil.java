package collections;

import kotlin.collections.CollectionsKt;

/**
 * The name R8 gave kotlin-stdlib's collection helpers ({@code kotlin.collections.CollectionsKt});
 * each member calls the library's own.
 */
public final class CollectionUtil {
    private CollectionUtil() {
    }

    /** The size of a collection, or {@code defaultSize} for any other iterable. */
    public static int collectionSizeOrDefault(Iterable<?> iterable, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(iterable, defaultSize);
    }
}
