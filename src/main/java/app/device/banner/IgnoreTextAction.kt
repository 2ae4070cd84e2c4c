package app.device.banner

/**
 * Shared text callback that ignores the text passed to it.
 */
internal object IgnoreTextAction : (String) -> Unit {
    override fun invoke(text: String) {}
}
