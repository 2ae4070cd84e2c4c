package sequence

/**
 * Sequence that also offers drop(n) for its first n elements.
 */
public interface IndexedSequence<out T> : Sequence<T> {
    fun drop(n: Int): Sequence<T>
}
