/*
 * Four constants choosing how a value is shown: date, time, days, or none.
 */
package com.peldero.bfc.model

enum class DisplayFormat {
    DATE, TIME, DAYS, NONE
}
