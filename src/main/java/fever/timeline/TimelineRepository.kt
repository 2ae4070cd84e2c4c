/*
 * Builds the timeline's card catalogue by merging the cards of every injected section, with
 * duplicate type names dropped. Fixed onboarding, primary and secondary message lists select from
 * that catalogue through the shared filter. Cards are recomputed from the sections on every call,
 * and nothing is cached.
 */
package fever.timeline

import com.peldero.bfc.momentum.model.MomentumMessage
import momentum.type.MomentumType

class TimelineRepository(
  private val sections: List<TimelineSection>
) : TimelineProvider {

  /**
   * The result is ordered as in allCards(), so Fever_trend_graph may come before
   * Welcome_to_the_timeline if the sections list it first.
   */
  override fun primaryCards(): List<MomentumType> {
    return TimelineProvider.TimelineFilter.filterCards(
      primaryMessages(),
      allCards()
    )
  }

  override fun onboardingCards(): List<MomentumType> {
    return TimelineProvider.TimelineFilter.filterCards(
      onboardingMessages(),
      allCards()
    )
  }

  override fun allCards(): List<MomentumType> {
    // distinctBy keeps the first card seen for each typeName, so an earlier section wins over a
    // later one that repeats a type.
    return sections.flatMap { it.getCards() }.distinctBy { it.typeName }
  }

  override fun onboardingMessages() = listOf(
    MomentumMessage.Welcome,
    MomentumMessage.Welcome_to_the_timeline,
    MomentumMessage.X_measurements_to_manage,
    MomentumMessage.Turn_your_thermo_on_to_download_or_take_new_readings_permanent,
    MomentumMessage.Press_measurement_button_to_take_readings_permanent,
    MomentumMessage.Pair_your_thermo_no_device_paired_permanent
  )

  override fun findCardByName(name: String): MomentumType? {
    // A name matching no enum constant becomes null, which findCard then compares against each
    // card's typeName.
    return findCard(MomentumMessage.values().find { it.name == name })
  }

  override fun primaryMessages() = listOf(
    MomentumMessage.Welcome_to_the_timeline,
    MomentumMessage.Fever_trend_graph,
    MomentumMessage.High_fever_up_to_3_months_red,
    MomentumMessage.High_fever_above_3_months_red,
    MomentumMessage.Mild_fever_above_36_months_yellow,
    MomentumMessage.Mild_fever_up_to_36_months_yellow,
    MomentumMessage.No_fever_green,
    MomentumMessage.Manual_reading_no_guidance,
    MomentumMessage.Lasting_fever_24hours,
    MomentumMessage.Lasting_fever_72hours
  )

  /**
   * Holds the primary list without Welcome_to_the_timeline and Fever_trend_graph, with the two
   * lasting-fever entries in reverse order.
   */
  override fun secondaryMessages() = listOf(
    MomentumMessage.High_fever_up_to_3_months_red,
    MomentumMessage.High_fever_above_3_months_red,
    MomentumMessage.Mild_fever_above_36_months_yellow,
    MomentumMessage.Mild_fever_up_to_36_months_yellow,
    MomentumMessage.No_fever_green,
    MomentumMessage.Manual_reading_no_guidance,
    MomentumMessage.Lasting_fever_72hours,
    MomentumMessage.Lasting_fever_24hours
  )

  override fun findCard(messageType: MomentumMessage?): MomentumType? {
    // Rebuilds and scans the whole merged list on every lookup.
    return allCards().firstOrNull { it.typeName == messageType }
  }
}
