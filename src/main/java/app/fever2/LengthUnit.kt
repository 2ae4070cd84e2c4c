/*
 * Lists length units, each holding a short unit code string.
 */
package app.fever2

enum class LengthUnit(val code: String)  {
    Centimeters("cm"),
    Feet("ft"),
    Inches("in")
}
