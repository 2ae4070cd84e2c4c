/*
 * Declares how the fever timeline exposes its message-type lists and the card types matching them.
 * A shared filter turns a message list into cards by matching each card's typeName.
 */
package fever.timeline

import com.peldero.bfc.momentum.model.MomentumMessage
import momentum.type.MomentumType

/**
 * Implementations supply both the full card catalogue and the message lists used to select from
 * it.
 */
interface TimelineProvider {

  fun primaryCards(): List<MomentumType>
  fun allCards(): List<MomentumType>
  fun onboardingCards(): List<MomentumType>
  fun onboardingMessages(): List<MomentumMessage>
  fun findCard(messageType: MomentumMessage?): MomentumType?
  fun findCardByName(name: String): MomentumType?
  fun primaryMessages(): List<MomentumMessage>
  fun secondaryMessages(): List<MomentumMessage>

  object TimelineFilter {
    fun filterCards(
      messageTypes: List<MomentumMessage>,
      allCards: List<MomentumType>
    ): List<MomentumType> {
      // Output order follows allCards, not messageTypes, and a message listed twice does not
      // duplicate a card.
      return allCards.filter { card -> messageTypes.contains(card.typeName) }
    }
  }
}
