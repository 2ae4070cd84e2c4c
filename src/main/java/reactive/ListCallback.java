package reactive;

/**
 * Whoever listens to a list stream; a {@code sources.ListSource.ListEmitter} is the one that
 * receives the lists.
 */
public interface ListCallback {
}
