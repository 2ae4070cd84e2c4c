package resources

/** Looks up an app string by its resource name; null when there is none. */
interface ResourceLookup {
    fun getString(resourceName: String?): String?
}
