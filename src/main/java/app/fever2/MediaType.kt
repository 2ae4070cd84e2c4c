/*
 * Lists media kinds, each with a lowercase string value.
 */
package app.fever2

enum class MediaType(val value: String) {
    IMAGE("image"),
    AUDIO("audio"),
    VIDEO("video")
}
