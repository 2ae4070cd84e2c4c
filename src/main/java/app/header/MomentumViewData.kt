/*
 * Pairs a loaded momentum list with the index the presenter sends as focusedIndex, or null.
 */
package app.header

import app.clinical.Momentum

data class MomentumViewData(
    val list: List<Momentum>,
    val removedIndex: Int?
)
