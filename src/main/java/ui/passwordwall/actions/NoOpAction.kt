/*
 * Stands in wherever a callback is required but nothing should happen.
 */
package ui.passwordwall.actions

object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
