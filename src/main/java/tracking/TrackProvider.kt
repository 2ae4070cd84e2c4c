package tracking

/**
 * The tracker(s) an analytics event goes to.
 */
enum class TrackProvider {
    FIREBASE,
    AWS,
    FIREBASE_AND_AWS
}
