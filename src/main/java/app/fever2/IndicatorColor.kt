/*
 * Maps fever bands to colors: all five backgrounds share one value, while each dot state has its
 * own.
 */
package app.fever2

enum class IndicatorColor(val hexColor: String) {
    BACKGROUND_BELOW_NO_FEVER("#F5F5F5"),
    BACKGROUND_NO_FEVER("#F5F5F5"),
    BACKGROUND_MILD_FEVER("#F5F5F5"),
    BACKGROUND_HIGH_FEVER("#F5F5F5"),
    BACKGROUND_ABOVE_HIGH_FEVER("#F5F5F5"),
    DOT_NO_FEVER("#009500"),
    DOT_MILD_FEVER("#FFDB00"),
    DOT_HIGH_FEVER("#FA0016"),
    DOT_OUT_OF_RANGE("#7f7f7f")
}
