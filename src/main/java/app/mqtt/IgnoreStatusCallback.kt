/*
 * Discards every message; passed for the jobs-topic subscription.
 */
package app.mqtt

object IgnoreStatusCallback : (String) -> Unit {
    @Override
    override fun invoke(message: String) {
    }
}
