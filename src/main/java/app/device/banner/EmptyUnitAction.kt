package app.device.banner

/**
 * A second shared no-argument callback that does nothing when invoked.
 */
internal object EmptyUnitAction : () -> Unit {
    override fun invoke() {
        // Intentionally empty
    }
}
