package app.device.banner

/**
 * Shared Boolean callback that ignores the selected state it receives.
 */
internal object IgnoreBooleanAction : (Boolean) -> Unit {
    override fun invoke(selected: Boolean) {
        // Intentionally empty
    }
}
