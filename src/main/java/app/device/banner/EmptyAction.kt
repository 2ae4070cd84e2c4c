package app.device.banner

/**
 * Shared no-argument callback that does nothing, used where a listener is required.
 */
internal object EmptyAction : () -> Unit {
    override fun invoke() {
        // Intentionally empty
    }
}
