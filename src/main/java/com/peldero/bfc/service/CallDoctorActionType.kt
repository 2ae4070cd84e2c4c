package com.peldero.bfc.service

/**
 * What calling the doctor does: dial the one number at once, let the user pick a doctor, or tell
 * that no number is available.
 */
enum class CallDoctorActionType {
    CallInstantly,
    DoctorPicker,
    NumberNotAvialable
}
