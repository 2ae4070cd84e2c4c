/*
 * Body sites a temperature can be taken at, each with a key string, plus fixed groupings of them.
 */
package com.peldero.bfc.model

enum class TemperatureSite(val nameKey: String) {
  Oral("oral"), Underarm("underarm"), Rectal("rectal"), Ear("ear"), Forehead("forehead");

  fun all() = listOf(Oral, Underarm, Rectal, Ear, Forehead)
  fun stick() = listOf(Oral, Underarm, Rectal)
  fun twoInOne() = listOf(Ear, Forehead)

  companion object
}
