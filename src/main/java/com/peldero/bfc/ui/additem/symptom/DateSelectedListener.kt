/*
 * Callback run with a newly picked date on the symptom screen, which updates the screen's state
 * and the date subtitle.
 */
package com.peldero.bfc.ui.additem.symptom

import com.google.android.material.button.MaterialButton
import com.kaz.braunthermometer.R
import java.util.Calendar

class DateSelectedListener(private val activity: AddSymptomActivity) : (Calendar) -> Unit {
    override fun invoke(newDate: Calendar) {
        activity.leaveConfirmed = true
        (activity.findViewById<MaterialButton>(R.id.addSymptomSaveToTimeline)).isEnabled = activity.selectedSymptoms.isNotEmpty()
        activity.updateDateSubtitle(newDate.time)
    }
}
