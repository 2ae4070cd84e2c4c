package app.logging

class Logger2 {
    abstract class LogTree {
        /**
         * Per-thread tag: tagging on one thread leaves other threads' tags untouched.
         */
        val explicitTag: ThreadLocal<String> = ThreadLocal()
        abstract fun logVerbose(message: String?, vararg args: Any?)
        abstract fun logVerboseThrowable(t: Throwable?)
        abstract fun logDebug(message: String?, vararg args: Any?)
        abstract fun logDebugThrowable(t: Throwable?)
        abstract fun logInfo(message: String?, vararg args: Any?)
    }

    /**
     * Forwards each call to every tree in trees. With an empty array every call does nothing.
     */
    class LogBroadcaster : LogTree() {
        override fun logVerbose(message: String?, vararg args: Any?) {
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


        /**
         * Sets the tag only for the calling thread on each tree and never clears it. Returns the
         * broadcaster itself so a log call can be chained.
         */
        fun tag(s: String?): LogTree {
            for (tree in trees) {
                tree.explicitTag.set(s)
            }
            return this
        }
    }

    companion object {
        val broadcaster = LogBroadcaster()

        /**
         * Volatile covers only the reference. Replace the whole array rather than editing
         * elements. Each loop iterates the array it read at the start.
         */
        @Volatile
        var trees: Array<LogTree> = arrayOf()
    }
}
