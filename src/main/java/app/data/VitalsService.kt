/*
 * Pairs a user's height and weight records from the same UTC calendar day, newest first.
 * loadSortedPairs fetches the records for a uuid and skips any whose uuid is in the linked list.
 * It matches each height with the first same-day weight, then adds leftover weights as weight-only
 * pairs and sorts with EventComparator.
 */
package app.data

import app.clinical.Vitals
import app.fever2.VitalSign
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import app.fensalor.RecordRepository

class VitalsService(val repo: RecordRepository) {

    /**
     * Heights are handled in repository order, and each one takes at most one weight, so a second
     * height on the same day is paired only if another same-day weight remains.
     */
    fun loadSortedPairs(userUuid: String, linkedUuids: List<String>): List<UuidPair> {
        val list = ArrayList<Vitals>()

        repo.db.getQuestionListDao().getByName(userUuid).executeAsList().filter { it.type in listOf(VitalSign.Weight.name, VitalSign.Height.name) }.forEach { item ->
            if (!linkedUuids.contains(item.uuid)) {
                list.add(item)
            }
        }

        val groupedItems = list.groupBy { it.type }
        val allWeights = (groupedItems[VitalSign.Weight.name]?.toMutableList() ?: mutableListOf()) as MutableList<Vitals>
        val allHeights = (groupedItems[VitalSign.Height.name]?.toMutableList() ?: mutableListOf()) as MutableList<Vitals>
        val sortedVitalsList = mutableListOf<UuidPair>()

        while (allHeights.isNotEmpty()) {
            val height = allHeights.removeAt(0)
            val weight = allWeights.firstOrNull {
                // A weight with no creation timestamp is never matched to a height.
                val weightTimestamp = it.userCreatedTimestamp ?: return@firstOrNull false
                // matched by calendar day in UTC
                val weightDate = Instant.fromEpochMilliseconds(weightTimestamp).toLocalDateTime(TimeZone.UTC)
                val heightDate = Instant.fromEpochMilliseconds(height.userCreatedTimestamp!!).toLocalDateTime(TimeZone.UTC)
                weightDate.dayOfMonth == heightDate.dayOfMonth && weightDate.monthNumber == heightDate.monthNumber && weightDate.year == heightDate.year
            }

            val item = if (weight == null) {
                UuidPair(first = height)
            } else {
                allWeights.remove(weight)
                UuidPair(first = height, second = weight)
            }

            sortedVitalsList.add(item)
        }
        // Weights left unmatched become pairs with only the second slot set.
        for (weight in allWeights) {
            val item = UuidPair(second = weight)
            sortedVitalsList.add(item)
        }

        return sortedVitalsList.sortedWith(EventComparator())
    }

    /** A timeline's whole height and weight history, nothing left out. */
    fun getVitalsHistory(timelineUuid: String): List<UuidPair> = loadSortedPairs(timelineUuid, emptyList())

    /**
     * Orders pairs by their timestamp, newest first.
     */
    private class EventComparator : Comparator<UuidPair> {
        override fun compare(o1: UuidPair, o2: UuidPair): Int {
            // Negating the timestamp makes an ascending compare put the newest first: 2000 and
            // 1000 become -2000 and -1000, so 2000 sorts first. The height's timestamp wins over
            // the weight's, and a pair with neither counts as 0 and sorts after any positive time.
            val date1 = -(o1.first?.userCreatedTimestamp ?: o1.second?.userCreatedTimestamp ?: 0L)
            val date2 = -(o2.first?.userCreatedTimestamp ?: o2.second?.userCreatedTimestamp ?: 0L)

            return date1.compareTo(date2)
        }
    }
}
