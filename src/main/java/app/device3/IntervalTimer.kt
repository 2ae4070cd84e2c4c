/*
 * Runs a suspending task on a repeating millisecond interval until stopped.
 */
package app.device3

interface IntervalTimer {
    fun startWithInterval(task: SuspendTask, intervalMs: Long)
    fun stop()
}
