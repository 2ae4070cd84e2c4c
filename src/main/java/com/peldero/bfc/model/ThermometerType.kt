/*
 * Kinds of thermometer, each paired with a key string.
 */
package com.peldero.bfc.model

enum class ThermometerType(val nameKey: String) {
  Stick("thermometer_type_stick"),
  Ear("thermometer_type_ear"),
  NoTouch("thermometer_type_no_touch"),
  TwoInOne("thermometer_type_2_in_1"),
  TemporalSwipe("thermometer_type_temporal_swipe"),
  ForeheadStrips("thermometer_type_forhead_strips"),
  Pacifier("thermometer_type_pacifier");

  /**
   * Returns the same seven constants in declaration order, whichever constant it is called on.
   */
  fun all() = listOf(Stick, Ear, NoTouch, TwoInOne, TemporalSwipe, ForeheadStrips, Pacifier)
}
