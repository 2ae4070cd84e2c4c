/*
 * A single suspending action, the unit an IntervalTimer runs on each tick.
 */
package app.device3

interface SuspendTask {
    suspend fun runSuspend()
}
