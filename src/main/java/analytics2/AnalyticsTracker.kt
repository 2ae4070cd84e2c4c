/*
 * Contract for one analytics backend that receives events with their attribute maps.
 */
package analytics2

interface AnalyticsTracker {
    fun track(event: AnalyticsEvent, attributes: HashMap<String, Any>)
    fun initialize(userId: String?)
}
