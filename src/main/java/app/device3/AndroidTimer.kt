/*
 * Runs a suspending task on a java.util.Timer thread, once at once and then every interval
 * milliseconds; each start cancels the earlier timer, and stop cancels and drops it.
 */
package app.device3

import kotlinx.coroutines.runBlocking
import java.util.Timer
import java.util.TimerTask

class AndroidTimer(private val logger: AppLogger) : IntervalTimer {
    private var timer: Timer? = null

    override fun startWithInterval(task: SuspendTask, interval: Long) {
        this.stop()
        this.timer = Timer().apply {
            schedule(
                object : TimerTask() {
                    override fun run() {
                        // An uncaught exception would end the Timer thread and every later run, so
                        // failures are logged instead.
                        try {
                            // runBlocking holds the timer thread until the task ends; schedule
                            // uses fixed delay, so a slow run pushes later runs back.
                            runBlocking {
                                task.runSuspend()
                            }
                        } catch (e: Exception) {
                            logger.logException(e)
                        }
                    }
                },
                0,
                interval
            )
        }
    }

    override fun stop() {
        this.timer?.cancel()
        this.timer = null
    }
}
