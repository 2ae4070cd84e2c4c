/*
 * Orders lists in one of two modes fixed at construction. Mode 5 orders category header strings
 * mixed with SymptomItem entries. Any other mode orders Doctor entries.
 */
package comparators

import app.symptom.SymptomItem
import java.util.Locale

public class MultiComparator(@JvmField public val mode: Int) : Comparator<Any?> {
    companion object {
        @JvmField
        val BY_MODE_5 = MultiComparator(5)
        @JvmField
        val BY_MODE_6 = MultiComparator(6)
    }

    override fun compare(lhs: Any?, rhs: Any?): Int {
        when (mode) {
            5 -> {
                return when {
                    lhs is String && rhs is SymptomItem -> {
                        when {
                            // A header goes before items of its own category. Other categories
                            // compare in descending order: header "B" against an item in "A" gives
                            // -1, so "B" comes first.
                            lhs == rhs.category -> -1
                            else -> -lhs.compareTo(rhs.category)
                        }
                    }
                    lhs is SymptomItem && rhs is String -> {
                        when {
                            lhs.category == rhs -> 1
                            else -> -lhs.category.compareTo(rhs)
                        }
                    }
                    lhs is String && rhs is String -> lhs.compareTo(rhs)
                    else -> {
                        // Any other pair is cast, so a value that is not a SymptomItem throws
                        // ClassCastException.
                        lhs as SymptomItem
                        rhs as SymptomItem

                        return when {
                            // Within one category, items sort by name in ascending order.
                            lhs.category == rhs.category -> lhs.name.compareTo(rhs.name)
                            else -> -lhs.category.compareTo(rhs.category)
                        }
                    }
                }
            }
            else -> {
                val doctor1 = lhs as app.timeline.event.Doctor
                val doctor2 = rhs as app.timeline.event.Doctor

                return when {
                    doctor1.isPrimary && !doctor2.isPrimary -> -1
                    // This branch runs when both doctors are primary or neither is. Names are
                    // compared after lowercasing with the default locale. A missing left name
                    // gives 0, and a missing right name is compared as "".
                    doctor1.isPrimary || !doctor2.isPrimary -> doctor1.doctor?.name?.lowercase(Locale.getDefault())
                        ?.compareTo(doctor2.doctor?.name?.lowercase(Locale.getDefault()) ?: "")
                        ?: 0
                    else -> 1
                }
            }
        }
    }
}
