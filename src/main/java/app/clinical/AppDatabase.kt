package app.clinical

import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver

/**
 * Extends Transacter itself, so the database object works wherever a Transacter is expected, besides
 * handing out thirty-one DAOs.
 */
interface AppDatabase : Transacter {
    fun getQuestionListDao(): VitalsDao
    fun getPendingVaccinationDao(): QuestionListDao
    fun getSettingsDao(): TemperatureMeasurementDao
    fun getQuestionDao(): TimelineDao
    fun getSyncDao(): MomentumDao
    fun getConsentDao(): PairedDeviceDao
    fun getHealthDao(): DeviceLogDao
    fun getAppDao(): VaccineDao
    fun getDeviceDao(): BleLogDao
    fun getUserProfileDao(): UserDao
    fun getSessionDao(): DoctorVisitDao
    fun getTemperatureDao(): ReminderDao
    fun getCmsDao(): QuestionDao
    fun getCmsCategoryDao(): VaccinationCmsDao
    fun getPendingTemperatureReadingDao(): PendingTemperatureReadingDao
    fun getNoticeDao(): SicknessEventDao
    fun getAnswerDao(): NoteDao
    fun getTokenDao(): SymptomDao
    fun getPreferenceDao(): TimelineDoctorDao
    fun getEventDao(): MediaFileDao
    fun getAnalyticsDao(): AnalyticsDao
    fun getReadingDao(): ScheduledNotificationDao
    fun getUserSettingsDao(): SymptomCmsDao
    fun getPendingReadingDao(): MedicineCmsDao
    fun getLogDao(): MedicineCmsUnitDao
    fun getMetaDao(): SymptomCmsCategoryDao
    fun getVaccinationCategoryDao(): VaccinationCmsCategoryDao
    fun getSurveyDao(): MedicineCmsCategoryDao
    fun getFeedbackDao(): MedicationDao
    fun getReminderDao(): DoctorDao
    fun getUserDao(): AnalyticsParameterDao

    /** The timeline-doctor links' DAO (getPreferenceDao). */
    fun timelineDoctorDao(): TimelineDoctorDao = getPreferenceDao()

    /**
     * databaseTypeInfo is a custom getter evaluated on each access, returning
     * app.cursor.AppDatabase.SchemaCallback, which is a different AppDatabase from this interface.
     */
    companion object {
        // Schema of the generated database implementation
        val databaseTypeInfo
            get() = app.cursor.AppDatabase.SchemaCallback

        // Opens the generated implementation on a driver, as SQLDelight's generated factory does.
        operator fun invoke(
            database: SqlDriver,
            DoctorAdapter: Doctor.Holder,
            DoctorVisitLogAdapter: DoctorVisitLog.TagLookup,
        ): AppDatabase = app.cursor.AppDatabase(database, DoctorAdapter, DoctorVisitLogAdapter)
    }
}
