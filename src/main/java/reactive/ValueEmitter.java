package reactive;

/**
 * Where a {@link SourceOnSubscribe} hands its one result: the value it built, or the error that
 * stopped it.
 */
public interface ValueEmitter {
    void onNext(Object value);

    void onError(Throwable error);
}
