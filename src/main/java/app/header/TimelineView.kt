/*
 * Declares one callback that shows a timeline by its name.
 */
package app.header

interface TimelineView {
    fun showTimeline(timelineName: String)
}
