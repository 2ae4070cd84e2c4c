/*
 * Lists weight units, each holding a short unit code string.
 */
package app.fever2

enum class WeightUnit(val code: String) {
    Kilograms("kg"),
    Pounds("lb"),
    Ounces("oz")
}
