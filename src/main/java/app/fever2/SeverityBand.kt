/*
 * Groups severity levels into three bands, from low to high.
 */
package app.fever2

enum class SeverityBand {
    LOW,
    MEDIUM,
    HIGH
}
