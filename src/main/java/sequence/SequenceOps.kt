/*
 * Terminal operations that each walk one iterator of the sequence to its end: counting elements,
 * taking the last one, and copying them into a list.
 */
package sequence

import buffer.checkCountOverflow
import buffer.normalizeList

public fun <T> Sequence<T>.count(): Int {
    var count = 0
    val iterator = iterator()

    while (iterator.hasNext()) {
        iterator.next()
        // The counter wrapped past Int.MAX_VALUE
        if (++count < 0) checkCountOverflow()
    }

    return count
}
/**
 * Overwrites last on every step, so it returns the final element; an empty sequence throws.
 */
public fun <T> Sequence<T>.last(): T {
    val iterator = iterator()
    if (!iterator.hasNext())
        throw NoSuchElementException("Sequence is empty.")
    var last = iterator.next()
    while (iterator.hasNext())
        last = iterator.next()
    return last
}
public fun <T> Sequence<T>.toArrayList(): MutableList<T> {
    val list = ArrayList<T>()
    val iterator = iterator()
    while (iterator.hasNext()) {
        list.add(iterator.next())
    }
    return list
}
/**
 * Collects into an ArrayList first, then passes it through normalizeList.
 */
public fun <T> Sequence<T>.toList(): List<T> = normalizeList(toArrayList())
