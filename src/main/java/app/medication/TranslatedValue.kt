package app.medication

/**
 * Pairs a stored key with its display text, which is "" when unresolved.
 */
data class TranslatedValue(val key: String, val translation: String) {
    /** A vaccination's dose as the profile load pairs it: the key and its display text. */
    val name: String get() = key
    val value: String get() = translation
}
