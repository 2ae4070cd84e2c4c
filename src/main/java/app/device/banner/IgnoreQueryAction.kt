package app.device.banner

/**
 * Shared query callback that ignores the query string it is given.
 */
internal object IgnoreQueryAction : (String) -> Unit {
    override fun invoke(query: String) {
        // Intentionally empty
    }
}
