/*
 * Three look-back windows, each carrying its length in whole days: 1, 3 or 7.
 */
package com.peldero.bfc.model

enum class Interval(val days: Int) {
    Last24Hours(1),
    Last3Days(3),
    Last7Days(7),
}
