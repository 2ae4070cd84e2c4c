/*
 * Lets a sheet's host handle edit, delete and dismiss of a sickness event.
 */
package app.validate

import app.timeline.event.SicknessEvent

interface TimelineEventListener {
        fun onEdit(event : SicknessEvent)
        fun onDelete(event: SicknessEvent)
        fun onDismiss()
    }
