/*
 * A source of timeline cards; its list order decides which duplicate survives merging.
 */
package fever.timeline

import momentum.type.MomentumType

interface TimelineSection {
  fun getCards(): List<MomentumType>
}
