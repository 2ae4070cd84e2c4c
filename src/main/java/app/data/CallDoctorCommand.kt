/*
 * Result of resolving a call: the action, a phone number, and doctors to choose from.
 */
package app.data

import app.clinical.Doctor
import com.peldero.bfc.service.CallDoctorActionType

data class CallDoctorCommand (
    val callDoctorActionType: CallDoctorActionType,
    val number: String? = null,
    val callableDoctos: List<Doctor>? = null

)
