/*
 * Fans log calls out to a shared, replaceable set of log trees. The companion owns one
 * LogBroadcaster and the volatile trees array. Its static shortcuts forward to the broadcaster,
 * which repeats each call on every tree in the array. While the array is empty, as it is at start,
 * every call does nothing. A tag set through tag() is stored in each tree's thread-local, so it
 * applies only to the calling thread.
 */
package app.logging

class Logger2 {
    /**
     * Base for log sinks. Each level has a message form with format arguments; verbose, debug and
     * error also have a throwable form.
     */
    abstract class LogTree {
        /**
         * Per-thread tag, set by LogBroadcaster.tag for the calling thread only; reading or
         * clearing it is left to subclasses.
         */
        val explicitTag: ThreadLocal<String> = ThreadLocal()
        abstract fun logVerbose(message: String?, vararg args: Any?)
        abstract fun logVerboseThrowable(t: Throwable?)
        abstract fun logDebug(message: String?, vararg args: Any?)
        abstract fun logDebugThrowable(t: Throwable?)
        abstract fun logInfo(message: String?, vararg args: Any?)
        abstract fun logWarn(message: String?, vararg args: Any?)
        abstract fun logError(message: String?, vararg args: Any?)
        abstract fun logErrorThrowable(t: Throwable?)
    }

    class LogBroadcaster : LogTree() {
        override fun logVerbose(message: String?, vararg args: Any?) {
            // The for loop reads trees once, so an array assigned during the loop takes effect
            // from the next call.
            for (tree in trees) {
                tree.logVerbose(message, *args)
            }
        }

        override fun logVerboseThrowable(t: Throwable?) {
            for (tree in trees) {
                tree.logVerboseThrowable(t)
            }
        }

        override fun logDebug(message: String?, vararg args: Any?) {
            for (tree in trees) {
                tree.logDebug(message, *args)
            }
        }

        override fun logDebugThrowable(t: Throwable?) {
            for (tree in trees) {
                tree.logDebugThrowable(t)
            }
        }

        override fun logInfo(message: String?, vararg args: Any?) {
            for (tree in trees) {
                tree.logInfo(message, *args)
            }
        }

        override fun logWarn(message: String?, vararg args: Any?) {
            for (tree in trees) {
                tree.logWarn(message, *args)
            }
        }

        override fun logError(message: String?, vararg args: Any?) {
            for (tree in trees) {
                tree.logError(message, *args)
            }
        }

        override fun logErrorThrowable(t: Throwable?) {
            for (tree in trees) {
                tree.logErrorThrowable(t)
            }
        }

        // The names callers use for the levels above.
        fun d(t: Throwable?) = logDebugThrowable(t)
        /**
         * These shortcuts pass no format arguments, so each tree receives the message with an
         * empty args array.
         */
        fun d(message: String?) = logDebug(message)
        fun debug(message: String?) = logDebug(message)
        fun debug(t: Throwable?) = logDebugThrowable(t)
        fun log(message: String?) = logDebug(message)
        fun info(message: String?) = logInfo(message)
        fun warn(message: String?) = logWarn(message)
        fun e(message: String?) = logError(message)
        fun error(message: String?) = logError(message)
        fun error(t: Throwable?) = logErrorThrowable(t)
        fun logException(t: Throwable?) = logErrorThrowable(t)
        fun report(t: Throwable?) = logErrorThrowable(t)


        /**
         * Sets the tag on each tree's thread-local, not on the broadcaster's own, then returns the
         * broadcaster so a call can be chained, e.g. tag("X").logInfo(msg).
         */
        fun tag(s: String?): LogTree {
            for (tree in trees) {
                tree.explicitTag.set(s)
            }
            return this
        }
    }

    companion object {
        @JvmField
        val broadcaster = LogBroadcaster()

        @JvmStatic fun d(t: Throwable?) = broadcaster.d(t)
        @JvmStatic fun d(message: String?) = broadcaster.d(message)
        @JvmStatic fun e(message: String?) = broadcaster.e(message)
        @JvmStatic fun debug(message: String?) = broadcaster.debug(message)
        @JvmStatic fun log(message: String?) = broadcaster.log(message)
        @JvmStatic fun logDebug(message: String?) = broadcaster.logDebug(message)
        @JvmStatic fun logVerbose(message: String?) = broadcaster.logVerbose(message)
        @JvmStatic fun info(message: String?) = broadcaster.info(message)
        @JvmStatic fun error(message: String?) = broadcaster.error(message)
        @JvmStatic fun error(t: Throwable?) = broadcaster.error(t)
        @JvmStatic fun exception(t: Throwable?) = broadcaster.logException(t)
        @JvmStatic fun tag(s: String?) = broadcaster.tag(s)

        @Volatile
        var trees: Array<LogTree> = arrayOf()
    }
}
