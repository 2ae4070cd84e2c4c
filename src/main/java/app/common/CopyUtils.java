package app.common;

import java.util.ArrayList;
import java.util.List;

/** Deep copies of lists of copyable items. */
public final class CopyUtils {
    private CopyUtils() {
    }

    /** A new list holding a copy of each item, in order; null for a null list. */
    @SuppressWarnings("unchecked")
    public static <T extends Copyable> List<T> copyList(List<T> items) {
        if (items == null) {
            return null;
        }
        List<T> copies = new ArrayList<>(items.size());
        for (T item : items) {
            copies.add((T) item.copy());
        }
        return copies;
    }
}
