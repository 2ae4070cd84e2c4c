/*
 * Timeline entry kinds: recorded data like temperatures and vaccines, plus separator, header and
 * end markers.
 */
package com.peldero.bfc.database.model

enum class TimelineItemType {
    Temperature,
    MediaFile,
    Note,
    QuestionList,
    Symptom,
    SicknessEvent,
    Medications,
    DoctorVisitLogs,
    MomentumHeaderItem,
    CurrentEventDateSeparator,
    SmallDateSeparator,
    PastEventsSeparator,
    EndOfTimeline,
    EmptyCurrentEvent,
    UpcomingEvents,
    Vaccine
}
