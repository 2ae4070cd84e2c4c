package sequence

/**
 * Minimal sequence contract: elements are read only through the iterator operator.
 */
interface Sequence<out T> {

    public operator fun iterator(): Iterator<T>

}
