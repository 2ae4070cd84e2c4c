/*
 * Decides how to call a doctor for a timeline. It looks up the timeline, turns it into doctor
 * entries and keeps those whose doctor has a phone. The result is a CallDoctorCommand with one of
 * three outcomes: no number, an immediate call, or a picker over several doctors.
 */
package app.data

import app.clinical.Doctor
import app.fensalor.TimelineEntryRepository
import app.fensalor.TimelineRepository
import com.peldero.bfc.service.CallDoctorActionType

class CallDoctorResolver(val doctorRepository: TimelineEntryRepository
                        ,private val phoneLookup: TimelineRepository) {




    fun resolve(timelineUuid: String):
            CallDoctorCommand {

        // The timeline must exist for this uuid; a null lookup throws here.
        val timeline = phoneLookup.get(timelineUuid)!!

        val doctors = doctorRepository.toEntries(timeline)

        val callableDoctors = doctors.filter {

            var phone = it.doctor?.phone

            // An entry with no doctor, no phone or a blank phone is dropped.
            phone?.isNotBlank() ?: false
        }

        if (callableDoctors.isEmpty()) {
            return CallDoctorCommand(CallDoctorActionType.NumberNotAvialable,
                "",
                null)
        }


        // A primary doctor wins even when several doctors are callable.
        val defaultDoc = callableDoctors.firstOrNull { it.isPrimary }

        var actionType = CallDoctorActionType.CallInstantly
        var callableList: List<Doctor>? = null
        var number: String? = ""

        if (defaultDoc != null) {
            number = defaultDoc.doctor?.phone ?: ""
        } else {

            if(callableDoctors.size == 1)
            {
                number = callableDoctors.first().doctor?.phone ?: ""

            }else {
                // doctor cannot be null here, because the filter kept only entries with a phone.
                // Example: three callable entries with none primary give DoctorPicker, three
                // doctors and a null number.
                callableList = callableDoctors.map { it.doctor!! }
                actionType = CallDoctorActionType.DoctorPicker
                number = null
            }
        }


        return CallDoctorCommand(actionType,number,callableList)
    }

    /** Removes the timeline's doctor entries. */
    fun clearEntries(timelineUuid: String) = doctorRepository.database.getPreferenceDao().deleteByUuid(timelineUuid)



}
