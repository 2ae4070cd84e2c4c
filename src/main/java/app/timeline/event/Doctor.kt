package app.timeline.event

import app.clinical.Timeline

/**
 * One timeline-doctor link as the screens and the sync see it: the link's uuid (null until it is
 * first saved), the timeline and the doctor it joins, and its deleted and primary flags.
 */
data class Doctor(
    val uuid: String? = null,
    val timeline: Timeline? = null,
    val doctor: app.clinical.Doctor? = null,
    val deleted: Boolean = false,
    var isPrimary: Boolean = false,
) {
    /** The doctor screens call the primary flag favourite; it toggles in place there. */
    var isFavorite: Boolean
        get() = isPrimary
        set(value) {
            isPrimary = value
        }

    /** The linked profile is the timeline. */
    val profile: Timeline? get() = timeline
}
