/*
 * Abstracts how a Latch with a given starting count is created.
 */
package latch

public interface LatchProvider {
    fun newLatch(count: Int): Latch
}
