/*
 * Hands out LatchWaiter instances, each backed by a fresh CountDownLatch of count.
 */
package latch

class LatchFactory : LatchProvider {
    override fun newLatch(count: Int): Latch = LatchWaiter(count)
}
