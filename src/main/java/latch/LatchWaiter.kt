/*
 * Wraps a CountDownLatch. await blocks the calling thread even inside a coroutine, and returns
 * false if the count has not reached zero within timeoutMs.
 */
package latch

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

public class LatchWaiter(count: Int) : Latch {
    public val latch = CountDownLatch(count)
    override fun countDown() {
        latch.countDown()
    }

    @Throws(InterruptedException::class)
    override suspend fun await(timeoutMs: Long): Boolean {
        return latch.await(timeoutMs, TimeUnit.MILLISECONDS)
    }
}
