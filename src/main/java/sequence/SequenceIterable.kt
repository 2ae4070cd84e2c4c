package sequence

/**
 * Adapts a Sequence to Iterable by handing out the sequence's iterator.
 */
public class SequenceIterable<out T>(val sequence: Sequence<T>) : Iterable<T> {
    override fun iterator() = sequence.iterator()
}
