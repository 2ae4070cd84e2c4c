/*
 * Declares countDown and a suspending await with a millisecond timeout that returns a Boolean.
 */
package latch

public interface Latch {
    public fun countDown()

    @Throws(InterruptedException::class)
    public suspend fun await(timeoutMs: Long): Boolean
}
