package app.addmedia

/**
 * How LocalMediaStorage's media is shown: the recorder's own screen (INLINE) or the gallery
 * player over it (OVERLAY). Both keep the take in tempMediaDir.
 */
enum class VideoMode {
    INLINE,
    OVERLAY
}
