package holders

/** The view-profile list's name for a vaccination row: app.profile.doctor.VaccineItem. */
typealias VaccinationHolder = app.profile.doctor.VaccineItem
