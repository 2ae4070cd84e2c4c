/*
 * Callback the adapter's rows use to report which person's timeline was tapped.
 */
package app.ui.timeline

import app.clinical.Timeline

interface TimelineItemListener {
	fun onItemClick(item: Timeline)
}
