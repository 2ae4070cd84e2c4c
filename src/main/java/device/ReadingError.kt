package device

/***
 * Error results for measurement operations.
 */
enum class ReadingError {
    /***
     * None, no error.
     */
    None,

    /***
     * Temperature is too low.
     */
    LowReading,

    /***
     * Temperature is too high.
     */
    HighReading,

    /***
     * Position of the probe was incorrect.
     */
    PositionError;

    companion object {
        /**
         * Matches the exact, case-sensitive enum name, returning null for null or unknown names
         * where valueOf would throw.
         */
        fun fromName(n: String?): ReadingError? {
            for (err in ReadingError.values()) {
                if (n == err.name) {
                    return err;
                }
            }

            return null;
        }
    }
}
