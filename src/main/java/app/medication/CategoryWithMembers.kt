/*
 * Pairs one category dictionary entry with the entries listed under it.
 */
package app.medication

import app.chart.model.CmsDictionary

/**
 * Each repository builds one per category, with excluded keys already removed from members.
 */
data class CategoryWithMembers(
    @JvmField val category: CmsDictionary,
    val members: List<CmsDictionary>,
)
