/*
 * Decides which fever card a profile's timeline should show and keeps the stored fever entries in
 * step with that choice. buildTimeline first checks recent non-manual readings for a lasting
 * fever. When it finds one, it returns only the lasting card and hands any stored spot fever
 * entries to the scheduler. Otherwise it takes readings from the last ten minutes and picks one
 * card in the order high fever, mild fever, normal, through findMatchingReading and
 * createTimelineEntry. Before it returns a new card, it checks hidden entries' stored reading
 * uuids and deletes the older fever entries from the store.
 */
package app.fever

import app.chart.model.Temperature
import app.chart.model.TemperatureReading
import app.clinical.Momentum
import app.clinical.TemperatureMeasurement
import app.clinical.Timeline
import app.fensalor.TimelineItemRepository
import app.fensalor.TimelineRepository
import app.device3.BleSession
import app.fever2.TemperatureType
import app.fever2.TemperatureUnit
import app.momentum.data.MomentumStore
import app.momentum.data.MomentumScheduler
import ble.device.TimelineAgeBucket
import com.peldero.bfc.momentum.model.MomentumMessage
import com.peldero.bfc.momentum.trigger.FeverMomentumData
import fever.timeline.TimelineProvider as MomentumTypeConfiguration
import java.time.Instant
import java.util.UUID
import kotlin.math.abs
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Generates fever timeline entries based on current temperature readings.
 * This component handles the core logic for determining what fever-related
 * timeline cards should be displayed to the user.
 */
class FeverTimelineProvider(
    private val momentumTypeConfiguration: MomentumTypeConfiguration,
    private val temperatureMeasurementRepository: TimelineItemRepository,
    private val timelineRepository: TimelineRepository,
    private val momentumRepository: MomentumStore,
    private val profileId: String,
    private val platformPreferenceService: BleSession,
    private val momentumService: MomentumScheduler
) : TimelineProvider {
    
    /**
     * Names of every fever card type this provider creates, including both lasting types.
     * fetchFeverTimelineEntries uses them to pick out entries to match or delete, and JvmField
     * exposes the list to Java callers as a static field.
     */
    companion object {
        @JvmField
        val feverTypeNames = listOf(
            MomentumMessage.High_fever_above_3_months_red.name,
            MomentumMessage.High_fever_up_to_3_months_red.name,
            MomentumMessage.Mild_fever_above_36_months_yellow.name,
            MomentumMessage.Mild_fever_up_to_36_months_yellow.name,
            MomentumMessage.No_fever_green.name,
            MomentumMessage.Lasting_fever_24hours.name,
            MomentumMessage.Lasting_fever_72hours.name
        )
    }

    override fun buildTimeline(): List<Momentum> {
        // Lasting fever: fever readings spread over longer than the age-dependent window
        // without any normal reading in between.
        val timeline = timelineRepository.get(profileId)!!
        // The age bucket at the current time picks both the lasting card type and the windows
        // below. For example, monthsAbove36 needs 72 hours (259,200,000 ms) of fever inside a
        // 120-hour lookback, and every other bucket needs 24 hours (86,400,000 ms) inside 72
        // hours.
        val ageBucket = TimelineAgeBucket.fromTimeline(timeline, Instant.now().toEpochMilli())
        val lastingEntryType = if (ageBucket == TimelineAgeBucket.monthsAbove36)
            MomentumMessage.Lasting_fever_72hours else MomentumMessage.Lasting_fever_24hours
        val lastingWindowHours = if (ageBucket == TimelineAgeBucket.monthsAbove36) 72 else 24
        val lastingDurationMs = lastingWindowHours.toLong() * 60 * 60 * 1000
        val lastingEntry = run {
            val lookbackHours = if (ageBucket == TimelineAgeBucket.monthsAbove36) 120L else 72L
            val now = Instant.now().toEpochMilli()
            val lookbackMs = now - (lookbackHours * 60 * 60 * 1000)
            val recentMeasurements = temperatureMeasurementRepository.getInRange(
                profileId, lookbackMs, now
            )
            // Only readings with isManual equal to 0 count, both as fever readings and as the
            // normal reading that breaks a lasting fever.
            val measurements = recentMeasurements.filter { it.isManual == 0L }
            if (measurements.isEmpty()) return@run null

            val feverMeasurements = measurements.filter {
                val reading = TemperatureReading(it, timeline)
                val tempType = reading.classifyAs(platformPreferenceService.getDevice())
                tempType == TemperatureType.MildFever || tempType == TemperatureType.HighFever
            }

            // A single normal reading anywhere in the lookback rules out a lasting fever, however
            // many fever readings surround it.
            val hasApyrexialReading = measurements.any {
                val reading = TemperatureReading(it, timeline)
                val tempType = reading.classifyAs(platformPreferenceService.getDevice())
                tempType == TemperatureType.Normal
            }

            val hadProlongedFever = if (feverMeasurements.size >= 2 && !hasApyrexialReading) {
                // The span runs between the first and last timestamped fever reading in the order
                // the repository returns them, and abs makes the direction irrelevant. Readings
                // without a timestamp are left out of the span.
                val feverTimestamps = feverMeasurements.mapNotNull { it.userCreatedTimestamp }
                // Example: fever readings stamped at hours 0, 10 and 30 give a 30-hour span, which
                // exceeds the 24-hour window but not the 72-hour one. If every stamp is null, both
                // ends fall back to 0 and the span is 0.
                val newest = feverTimestamps.firstOrNull() ?: 0L
                val oldest = feverTimestamps.lastOrNull() ?: 0L
                abs(newest - oldest) > lastingDurationMs
            } else false

            if (!hadProlongedFever) {
                // With no lasting fever, any stored lasting entries of either type go to
                // momentumService.handleMomentum, and the spot-reading path below then runs.
                val existingLastingEntries = momentumRepository.getTimelineList(profileId).filter {
                    it.type == MomentumMessage.Lasting_fever_24hours.name ||
                    it.type == MomentumMessage.Lasting_fever_72hours.name
                }
                existingLastingEntries.forEach { momentumService.handleMomentum(it) }
                return@run null
            }

            // If the lasting type has no configured card, no lasting entry is made and the
            // spot-reading path runs instead.
            val typeConfig = momentumTypeConfiguration.findCard(lastingEntryType) ?: return@run null
            // A hidden entry (display 0) of the current lasting type means the card was dismissed,
            // and nothing is recreated. Otherwise existing lasting entries are deleted so the
            // returned entry replaces them. Each call yields a new uuid and creation timestamp.
            val existing = momentumRepository.getTimelineList(profileId)
            // This return leaves buildTimeline itself, not just the run block, so a hidden lasting
            // card also suppresses every spot-reading card.
            if (existing.any { it.type == lastingEntryType.name && it.isActive == 0L }) return emptyList()
            existing.filter {
                it.type == MomentumMessage.Lasting_fever_24hours.name ||
                it.type == MomentumMessage.Lasting_fever_72hours.name
            }.forEach { momentumRepository.delete(it.uuid) }

            Momentum(
                uuid = UUID.randomUUID().toString(),
                type = lastingEntryType.name,
                priorityScore = typeConfig.priorityScore.toLong(),
                creationTimestamp = Instant.now().toEpochMilli(),
                isActive = 1,
                dismissTimestamp = null,
                timelineUuid = profileId,
                dataJson = null
            )
        }

        // A lasting entry takes the place of spot cards. The five spot fever types stored for the
        // profile go to momentumService.handleMomentum, only the lasting entry is returned, and
        // the ten-minute path below is skipped.
        if (lastingEntry != null) {
            val existing = momentumRepository.getTimelineList(profileId)
            existing.filter {
                val type = it.type
                type in listOf(
                    MomentumMessage.High_fever_above_3_months_red.name,
                    MomentumMessage.High_fever_up_to_3_months_red.name,
                    MomentumMessage.Mild_fever_above_36_months_yellow.name,
                    MomentumMessage.Mild_fever_up_to_36_months_yellow.name,
                    MomentumMessage.No_fever_green.name
                )
            }.forEach { momentumService.handleMomentum(it) }
            return listOf(lastingEntry)
        }

        // 1. Fetch temperature entries for the current user
        val neededTimeline = timelineRepository.get(profileId)!!
        val cacheWindowNow = Instant.now().toEpochMilli()
        // The window covers the last ten minutes (600,000 ms) up to now. Manual readings are
        // fetched too and are only dropped later, in findMatchingReading.
        val cacheWindowMs = cacheWindowNow - (10 * 60 * 1000)
        val wireTemperatures = temperatureMeasurementRepository.getInRange(profileId, cacheWindowMs, cacheWindowNow)
        
        // Sort measurements by temperature value (descending) to get highest first
        val sortedTempMeasurements = wireTemperatures.sortedWith(
            TimestampTieBreakComparator(TemperatureDescComparator())
        )
        
        // If no temperature measurements available, return empty timeline
        if (sortedTempMeasurements.isEmpty()) {
            // With no readings in the window, nothing is returned and the stored fever entries are
            // left untouched.
            return listOf()
        }
        
        val currentAgeBucket = TimelineAgeBucket.fromTimeline(neededTimeline, cacheWindowNow)
        
        var newEntries = emptyList<Momentum?>()
        var newMatchingUuid: String? = null
        
        // 2. Convert to the device's preferred unit and classify each temperature reading
        
        val highestTemperature = findMatchingReading(sortedTempMeasurements, neededTimeline, TemperatureType.HighFever)
        if (highestTemperature != null) {
            // Only monthsBelow3 selects the up-to-3-months high fever card; every other bucket,
            // unknown included, gets the above-3-months card.
            val message = if (currentAgeBucket == TimelineAgeBucket.monthsBelow3) 
                MomentumMessage.High_fever_up_to_3_months_red
            else 
                MomentumMessage.High_fever_above_3_months_red
            
            // createTimelineEntry returns null when no card is configured, so the list can hold a
            // single null that is filtered out before returning.
            val existingEntries = createTimelineEntry(
                temperature = highestTemperature,
                ownerId = profileId,
                momentumMessage = message,
                allTemperatures = sortedTempMeasurements
            )
            
            newEntries = listOf(existingEntries)
            // The dismissal check below looks for this reading's uuid in hidden entries' processed
            // uuids.
            newMatchingUuid = highestTemperature.uuid
        }
        
        // If none, try Mild Fever (second highest priority)
        if (newEntries.isEmpty()) {
            val mildTemperature = findMatchingReading(sortedTempMeasurements, neededTimeline, TemperatureType.MildFever)
            
            if (mildTemperature != null) {
                // Only monthsAbove36 selects the above-36-months mild card; every other bucket
                // gets the up-to-36-months card.
                val message = if (currentAgeBucket == TimelineAgeBucket.monthsAbove36) 
                    MomentumMessage.Mild_fever_above_36_months_yellow
                else 
                    MomentumMessage.Mild_fever_up_to_36_months_yellow
                
                val mildEntry = createTimelineEntry(
                    temperature = mildTemperature,
                    ownerId = profileId,
                    momentumMessage = message,
                    allTemperatures = sortedTempMeasurements
                )
                
                newEntries = listOf(mildEntry)
                newMatchingUuid = mildTemperature.uuid
            }
        }
        
        // If none, try Normal Temperature (lowest priority)
        if (newEntries.filterNotNull().isEmpty()) {
            val normalTemperature = findMatchingReading(sortedTempMeasurements, neededTimeline, TemperatureType.Normal)
            
            if (normalTemperature != null) {
                val normalEntry = createTimelineEntry(
                    temperature = normalTemperature,
                    ownerId = profileId,
                    momentumMessage = MomentumMessage.No_fever_green,
                    allTemperatures = sortedTempMeasurements
                )
                
                newEntries = listOf(normalEntry)
                newMatchingUuid = normalTemperature.uuid
            }
        }
        
        // A hidden fever entry (isActive 0) whose stored data lists the chosen reading's uuid
        // makes the method return nothing. A reading that arrived after that entry was built is
        // not in its list, so it produces a new card.
        if (newEntries.filterNotNull().isNotEmpty() && newMatchingUuid != null) {
            val existingFeverEntries = fetchFeverTimelineEntries(profileId)
            
            val matchedEntry = existingFeverEntries
                .filter { it.isActive == 0L }
                .firstOrNull { entry ->
                    val timelineData = entry.dataJson?.let { FeverMomentumData.fromJson(it) } 
                    timelineData?.processedMeasurementUuids?.let { 
                        newMatchingUuid in it
                    } == true
                }
            
            if (matchedEntry != null) {
                // Found matching entry, don't create new one
                return emptyList() // Return empty to avoid adding duplicate
            }
            // No matching, remove old fever entry types
            val oldEntries = fetchFeverTimelineEntries(profileId)
            // Every stored entry of the seven fever types, lasting ones included, is deleted
            // before the new card is returned, so the returned card replaces them.
            oldEntries.forEach { momentumRepository.delete(it.uuid) }
        }

        return newEntries.filterNotNull()
    }
    
    /**
     * Returns the non-manual reading of the given type with the highest value in the preferred
     * unit. sortedWith is stable, so readings that round to the same value keep the incoming
     * order: raw value descending, then newest timestamp first.
     */
    private fun findMatchingReading(
        sortedMeasurements: List<TemperatureMeasurement>,
        timeline: Timeline,
        type: TemperatureType
    ): TemperatureMeasurement? {
        return sortedMeasurements
            .filter { measurement ->
                val reading = TemperatureReading(measurement, timeline)
                val tempType = reading.classifyAs(platformPreferenceService.getDevice())
                tempType == type && measurement.isManual == 0L
            }
            .sortedWith(
                compareByDescending { temperatureInPreferredUnit(it) }
            )
            .firstOrNull()
    }
    
    /**
     * Orders by raw value descending with no unit conversion. compareValues places a null value
     * after every non-null one.
     */
    private class TemperatureDescComparator : Comparator<TemperatureMeasurement> {
        override fun compare(a: TemperatureMeasurement, b: TemperatureMeasurement): Int {
            return compareValues(b.value, a.value)
        }
    }
    
    /**
     * Uses the wrapped comparator first and, only when it reports a tie, orders by
     * userCreatedTimestamp descending. The newer of two equal values comes first, and readings
     * without a timestamp come last.
     */
    private class TimestampTieBreakComparator(
        private val comparator: Comparator<TemperatureMeasurement>
    ) : Comparator<TemperatureMeasurement> {
        override fun compare(a: TemperatureMeasurement, b: TemperatureMeasurement): Int {
            val primary = comparator.compare(a, b)
            if (primary != 0) return primary
            
            return compareValues(b.userCreatedTimestamp, a.userCreatedTimestamp)
        }
    }

    /**
     * Fetches existing fever timeline entries for a user.
     * @param profileId The ID of the user
     * @return List of existing fever timeline entries
     */
    private fun fetchFeverTimelineEntries(profileId: String): List<Momentum> {
        // Reads all entries for the profile and keeps those whose type is in feverTypeNames.
        // buildTimeline calls it once to look for a hidden match and again to delete.
        val allTimelines = momentumRepository.getTimelineList(profileId)
        
        return allTimelines.filter { entry ->
            feverTypeNames.contains(entry.type)
        }
    }
    
    private fun temperatureInPreferredUnit(measurement: TemperatureMeasurement): Double {
        // A reading with a null value throws here. Example: 38.5 Celcius shown in Farenheit is
        // 38.5 × 9 / 5 + 32 = 101.3, and 101.3 Farenheit back in Celcius is (101.3 − 32) × 5 / 9 =
        // 38.5.
        val value = measurement.value!!
        val sourceUnit = TemperatureUnit.parseUnit(measurement.unit)
        val preferredUnit = platformPreferenceService.getDevice()
        
        val temperature = if (preferredUnit == TemperatureUnit.Celcius) {
            val temp = when (sourceUnit) {
                TemperatureUnit.Celcius -> value
                TemperatureUnit.Farenheit -> (value - 32.0) * 5.0 / 9.0
            }
            Temperature(temp, TemperatureUnit.Celcius)
        } else {
            val temp = when (sourceUnit) {
                TemperatureUnit.Celcius -> value * 9.0 / 5.0 + 32.0
                TemperatureUnit.Farenheit -> value
            }
            Temperature(temp, TemperatureUnit.Farenheit)
        }
        // Only the wrapper's value is used. TemperatureReading.roundToTenth rounds it to a tenth
        // before findMatchingReading compares readings.
        return TemperatureReading.roundToTenth(temperature.value)
    }
    
    private fun createTimelineEntry(
        temperature: TemperatureMeasurement,
        ownerId: String,
        momentumMessage: MomentumMessage,
        allTemperatures: List<TemperatureMeasurement>
    ): Momentum? {
        // Returns null when the message has no configured card; buildTimeline drops that with
        // filterNotNull.
        val entryType = momentumTypeConfiguration.findCard(momentumMessage) ?: return null
        
        // Every reading in the ten-minute window is recorded, manual ones included, not only the
        // one shown. The dismissal check in buildTimeline matches against this list.
        val processedUuids = allTemperatures.map { it.uuid }
        
        val entryTimeline = timelineRepository.get(ownerId)
        val temperatureUnit = TemperatureUnit.parseUnit(temperature.unit)
        // The age bucket is taken at the reading's creation time, not now. A missing timeline, a
        // null creationTimestamp (through !!) or any other exception from fromTimeline gives
        // unknown.
        val ageGroup = entryTimeline?.let { tl ->
            try {
                TimelineAgeBucket.fromTimeline(tl, temperature.creationTimestamp!!)
            } catch (e: Exception) {
                TimelineAgeBucket.unknown
            }
        } ?: TimelineAgeBucket.unknown
        val temperatureTimelineData = FeverMomentumData(
            temperatureMeasurementUuid = temperature.uuid,
            temperatureValue = temperature.value,
            tempUnit = temperatureUnit,
            processedMeasurementUuids = processedUuids,
            ageSmartRange = ageGroup
        )
        
        // The data is serialized with kotlinx.serialization into dataJson, which buildTimeline
        // later reads back through FeverMomentumData.fromJson.
        val jsonString = Json.encodeToString(temperatureTimelineData)

        // Each call makes a fresh uuid and creation timestamp, so two runs for the same reading
        // produce distinct entries unless the hidden-entry check returns first.
        return Momentum(
            uuid = UUID.randomUUID().toString(),
            type = momentumMessage.name,
            priorityScore = entryType.priorityScore.toLong(),
            creationTimestamp = Instant.now().toEpochMilli(),
            isActive = 1,
            dismissTimestamp = null,
            timelineUuid = ownerId,
            dataJson = jsonString
        )
    }
}
