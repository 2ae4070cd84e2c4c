package com.peldero.bfc.service

/**
 * Shares of the fever care bar, in percent: no fever (a), mild fever (b) and high fever (c).
 */
data class FeverCarePercentages(val a: Double, val b: Double, val c: Double)
