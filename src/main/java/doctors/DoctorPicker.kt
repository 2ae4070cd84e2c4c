package doctors

import app.data.TimelineSync

/**
 * What the doctor selection sheet lists: the stored doctors, less those already added
 * (ActionDispatcher code 15 filters them).
 */
class DoctorPicker(val doctorRepository: TimelineSync)
