/*
 * Pairs the opt-in choices with their text values; the companion is empty.
 */
package app.fever2

enum class OptInOption(val optinText: String) {
    OPT_IN("opt-in"),
    OPT_OUT("opt_out");

    companion object
}
