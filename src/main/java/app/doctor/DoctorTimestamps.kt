package app.doctor

import app.clinical.Doctor

/** The doctor row with its last update timestamp set to [timestamp]. */
fun Doctor.withTimestamp(timestamp: Long) = copy(lastUpdateTimestamp = timestamp)
