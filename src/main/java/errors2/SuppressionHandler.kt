/*
 * Records other as a suppressed exception on target through Throwable.addSuppressed.
 */
package errors2

import platform.PlatformSupport

public open class SuppressionHandler : PlatformSupport() {
    override fun suppress(target: Throwable, other: Throwable) {
        target.addSuppressed(other)
    }
}
