package di;

/** Receives the outcome of one asynchronous load: its result or its error. */
public interface ResultCallback<T, E> {
    void onSuccess(T result);

    void onFailure(E error);
}
