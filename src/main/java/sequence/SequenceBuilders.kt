/*
 * Builds sequences from an existing iterator, or from a seed and a successor function.
 */
package sequence

public fun <T> Iterator<T>.asSequence(): Sequence<T> {
    val sequence: Sequence<T> = object : Sequence<T> {
        override fun iterator(): Iterator<T> = this@asSequence
    }
    // The anonymous object just built is never a ConstrainedOnceSequence, so this always wraps it.
    return if (sequence is ConstrainedOnceSequence<*>) sequence else ConstrainedOnceSequence(sequence)
}

/**
 * A null seed gives EmptySequence without calling nextFunction.
 */
public fun <T> generateSequence(seed: T?, nextFunction: (T) -> T?): Sequence<T> =
    if (seed == null) EmptySequence else GeneratorSequence({ seed }, nextFunction)
