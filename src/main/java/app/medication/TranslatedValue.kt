package app.medication

/**
 * Pairs a stored key with its display text, which is "" when unresolved.
 */
data class TranslatedValue(val key: String, val translation: String)
