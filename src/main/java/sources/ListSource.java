package sources;

import java.util.List;

import reactive.ListCallback;

/**
 * A stream of whole lists: each load replaces the previous list.
 */
public interface ListSource {
    /** Takes each list a load built, or the error that stopped the load. */
    interface ListEmitter extends ListCallback {
        void onNext(List<?> items);

        void onError(Throwable error);
    }
}
