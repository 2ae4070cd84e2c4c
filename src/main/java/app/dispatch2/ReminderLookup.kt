package app.dispatch2

import app.clinical.Reminder
import app.data.ReminderService

/** The stored reminder with this uuid, or null when none is stored (it was deleted). */
fun ReminderService.find(uuid: String): Reminder? = reminderRepo.getByUuid(uuid)
