/*
 * Singleton sequence with no elements; dropping any count returns itself.
 */
package sequence

public object EmptySequence : Sequence<Nothing>, IndexedSequence<Nothing> {
    override fun iterator(): Iterator<Nothing> = EmptyIterator

    override fun drop(n: Int): Sequence<Nothing> = EmptySequence
}
