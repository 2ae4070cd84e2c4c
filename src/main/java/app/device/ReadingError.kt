/*
 * Outcome of a reading: none, low, high, or a position error.
 */
package app.device

enum class ReadingError {
    None, LowReading, HighReading
    ,PositionError;
    companion object
}
