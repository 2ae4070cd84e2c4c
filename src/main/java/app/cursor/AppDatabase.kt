/*
 * Builds the app's SqlDelight database object and the schema for the SQLite file behind it. The
 * class is the transaction runner, a TransacterImpl over the given SqlDriver, and also implements
 * app.clinical.AppDatabase. Its constructor builds each query object once, giving it this instance
 * and the same driver. The alias properties and the interface getters only hand back those stored
 * instances. The nested SchemaCallback needs no AppDatabase instance: create() builds every table
 * and index of schema version 46 on an empty database, and migrate() moves an older file forward
 * one numbered step at a time.
 */
package app.cursor

import app.clinical.AppDatabase as Database
import app.clinical.Doctor
import app.clinical.DoctorVisitLog
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

/**
 * Query properties are initialised in declaration order, and each constructor gets this before
 * construction has finished. A query constructor must therefore not read a query property of this
 * that is declared below its own, because that property is still null at that point.
 * TransacterImpl and every query object are built on the one driver passed in here.
 */
class AppDatabase(
  database: SqlDriver,
  val doctorAdapter: Doctor.Holder,
  val migrationFactory: DoctorVisitLog.TagLookup,
) : TransacterImpl(database), Database {
  /**
   * Go by each property's declared type, not its name, to know which query class it holds. For
   * example, symptomDao is the AnalyticsParameterQueries, and it is the object that getUserDao()
   * returns.
   */
  val symptomDao: AnalyticsParameterQueries = AnalyticsParameterQueries(this, database)

  /**
   * Without the rename, this property's JVM getter would be getAnalyticsDao, the same signature as
   * the override getAnalyticsDao() below, and two members with one JVM signature cannot coexist.
   * The override happens to return this same property. Kotlin callers still write analyticsDao.
   */
  @get:JvmName("analyticsDaoImpl")
  val analyticsDao: AnalyticsRecordQueries = AnalyticsRecordQueries(this, database)

  /**
   * analyticsRecordDao is the BleLogQueries instance, handed out by getDeviceDao().
   */
  val analyticsRecordDao: BleLogQueries = BleLogQueries(this, database)

  val appUserDao: DeviceLogQueries = DeviceLogQueries(this, database)

  /**
   * bleLogDao is the DoctorQueries instance, handed out by getReminderDao().
   */
  val bleLogDao: DoctorQueries = DoctorQueries(this, database)

  val deviceLogDao: DoctorVisitQueries = DoctorVisitQueries(this, database)

  /**
   * doctorDao is the MediaFileReferenceQueries instance. It is reached both through the
   * mediaFileReferenceQueries alias and through getEventDao().
   */
  val doctorDao: MediaFileReferenceQueries = MediaFileReferenceQueries(this, database)

  /**
   * doctorVisitDao holds MedicationQueriesImpl and is returned by getFeedbackDao().
   */
  val doctorVisitDao: MedicationQueriesImpl = MedicationQueriesImpl(this, database)

  /**
   * The rename avoids a clash with the override getQuestionDao(), which shares this property's
   * default JVM getter name even though it returns momentumDao.
   */
  @get:JvmName("questionDaoImpl")
  val questionDao: MedicineCmsQueries = MedicineCmsQueries(this, database)

  /**
   * The rename avoids a clash with the override getReminderDao(), which returns bleLogDao.
   */
  @get:JvmName("reminderDaoImpl")
  val reminderDao: CmsCategoryQueries = CmsCategoryQueries(this, database)

  val medicationDao: MedicineCmsUnitQueries = MedicineCmsUnitQueries(this, database)

  val mediaFileDao: MomentumQueries = MomentumQueries(this, database)

  val vitalsDao: NoteQueries = NoteQueries(this, database)

  /**
   * No JvmName is needed here because getPairedDeviceDao matches no override below. A property
   * renamed to, say, consentDao would clash with getConsentDao() and would then need one.
   */
  val pairedDeviceDao: PairedDeviceQueriesImpl = PairedDeviceQueriesImpl(this, database)

  /**
   * sicknessEventDao is the PendingTemperatureQueries, and it is what the
   * pendingTemperatureQueries alias and getPendingTemperatureReadingDao() both return.
   */
  val sicknessEventDao: PendingTemperatureQueries = PendingTemperatureQueries(this,
      database)

  val symptomCmsDao: QuestionDbQueries = QuestionDbQueries(this, database)

  /**
   * The rename avoids a clash with the override getTemperatureDao(), which returns timelineDao
   * rather than this property.
   */
  @get:JvmName("temperatureDaoImpl")
  val temperatureDao: QuestionListQueries = QuestionListQueries(this, database)

  /**
   * timelineDao, a ReminderQueries, backs getTemperatureDao().
   */
  val timelineDao: ReminderQueries = ReminderQueries(this, database)

  val timelineDoctorDao: ScheduledNotificationQueries = ScheduledNotificationQueries(this,
      database)

  /**
   * medicineCmsDao is the SicknessEventQueries. The sicknessEventQueries alias and getNoticeDao()
   * both return it.
   */
  val medicineCmsDao: SicknessEventQueries = SicknessEventQueries(this, database)

  val medicineCmsUnitDao: SymptomQueries = SymptomQueries(this, database)

  val vaccineDao: SymptomCmsQueries = SymptomCmsQueries(this, database)

  val vaccinationCmsDao: SymptomCmsCategoryQueries = SymptomCmsCategoryQueries(this,
      database)

  /**
   * noteDao holds the TemperatureMeasurementQueries, reached through the
   * temperatureMeasurementQueries alias and through getSettingsDao().
   */
  val noteDao: TemperatureMeasurementQueries = TemperatureMeasurementQueries(this, database)

  /**
   * momentumDao is the TimelineQueriesImpl, returned by the timelineQueries alias and by
   * getQuestionDao().
   */
  val momentumDao: TimelineQueriesImpl = TimelineQueriesImpl(this, database)

  val scheduledNotificationDao: TimelineDoctorQueries = TimelineDoctorQueries(this,
      database)

  val pendingTemperatureDao: UserQueries = UserQueries(this, database)

  /**
   * The rename avoids a clash with the override getQuestionListDao(), which returns
   * mediaFileReferenceDao.
   */
  @get:JvmName("questionListDaoImpl")
  val questionListDao: VaccinationCmsQueries = VaccinationCmsQueries(this, database)

  val vaccinationDao: VaccinationCmsCategoryQueriesImpl =
      VaccinationCmsCategoryQueriesImpl(this, database)

  /**
   * The rename avoids a clash with the override getUserDao(), which returns symptomDao. This
   * VaccineQueries is handed out by getAppDao() instead.
   */
  @get:JvmName("userDaoImpl")
  val userDao: VaccineQueries = VaccineQueries(this, database)

  /**
   * mediaFileReferenceDao is the VitalsDao instance, and getQuestionListDao() returns it.
   */
  val mediaFileReferenceDao: VitalsDao = VitalsDao(this, database)

  // The query objects above under the names that the query classes read them by.
  val noteQueries get() = vitalsDao
  /**
   * Each alias is a getter with no backing field, so it returns the very instance stored in the
   * property it reads and never builds a new query object. Its type is inferred from that
   * property; pairedDeviceQueries, for example, is a PairedDeviceQueriesImpl.
   */
  val pairedDeviceQueries get() = pairedDeviceDao
  /**
   * Every alias is named after the class of the object it returns, not after the property it
   * reads. For example, pendingTemperatureQueries reads sicknessEventDao because that property
   * holds the PendingTemperatureQueries.
   */
  val pendingTemperatureQueries get() = sicknessEventDao
  val questionListQueries get() = temperatureDao
  val sicknessEventQueries get() = medicineCmsDao
  val symptomCmsQueries get() = vaccineDao
  /**
   * symptomQueries reads medicineCmsUnitDao, the SymptomQueries instance. Pointing an alias at a
   * different property changes what every caller of that alias receives.
   */
  val symptomQueries get() = medicineCmsUnitDao
  val temperatureMeasurementQueries get() = noteDao
  val timelineDoctorQueries get() = scheduledNotificationDao
  /**
   * timelineQueries reads momentumDao because that property is typed TimelineQueriesImpl.
   */
  val timelineQueries get() = momentumDao
  val mediaFileReferenceQueries get() = doctorDao

  // The DAOs that Database hands out, each the query object of its table.
  override fun getQuestionListDao() = mediaFileReferenceDao
  /**
   * These overrides declare no return type, so each one takes the concrete query class of its
   * property. Kotlin accepts this as long as that class is a subtype of what Database declares, so
   * changing a property's type can break its override.
   */
  override fun getPendingVaccinationDao() = temperatureDao
  /**
   * Each query property above is returned by exactly one of these getters. Every query object the
   * constructor builds is therefore reachable through Database, and repeated calls return the same
   * instance.
   */
  override fun getSettingsDao() = noteDao
  override fun getQuestionDao() = momentumDao
  override fun getSyncDao() = mediaFileDao
  override fun getConsentDao() = pairedDeviceDao
  override fun getHealthDao() = appUserDao
  /**
   * getAppDao() returns userDao, the VaccineQueries. getUserDao() further down returns symptomDao
   * instead.
   */
  override fun getAppDao() = userDao
  override fun getDeviceDao() = analyticsRecordDao
  override fun getUserProfileDao() = pendingTemperatureDao
  override fun getSessionDao() = deviceLogDao
  override fun getTemperatureDao() = timelineDao
  override fun getCmsDao() = symptomCmsDao
  override fun getCmsCategoryDao() = questionListDao
  override fun getPendingTemperatureReadingDao() = sicknessEventDao
  override fun getNoticeDao() = medicineCmsDao
  override fun getAnswerDao() = vitalsDao
  override fun getTokenDao() = medicineCmsUnitDao
  override fun getPreferenceDao() = scheduledNotificationDao
  override fun getEventDao() = doctorDao
  /**
   * This getter and getQuestionDao, getReminderDao, getTemperatureDao, getQuestionListDao and
   * getUserDao share names with the default JVM getters of properties above. That is why those six
   * properties carry a JvmName.
   */
  override fun getAnalyticsDao() = analyticsDao
  override fun getReadingDao() = timelineDoctorDao
  override fun getUserSettingsDao() = vaccineDao
  override fun getPendingReadingDao() = questionDao
  override fun getLogDao() = medicationDao
  override fun getMetaDao() = vaccinationCmsDao
  override fun getVaccinationCategoryDao() = vaccinationDao
  override fun getSurveyDao() = reminderDao
  override fun getFeedbackDao() = doctorVisitDao
  override fun getReminderDao() = bleLogDao
  /**
   * getUserDao() hands out symptomDao, the AnalyticsParameterQueries.
   */
  override fun getUserDao() = symptomDao

  /**
   * Implements SqlDriver.Schema. A fresh install goes through a() only and never runs b(), so a() must end
   * with the same tables, columns and indexes that the upgrade steps in b() produce.
   */
  object SchemaCallback : SqlDriver.Schema {
    // Current schema version.
    override val version: Int = 46

    // Creates all tables and indexes of a fresh database.
    override fun create(database: SqlDriver) {
      // Each statement runs with a null identifier, 0 parameters and no binder, so the driver
      // keeps no cached statement for it. trimMargin strips each line up to and including its '|'
      // and drops the blank first and last lines. For example, '|    UUID TEXT PRIMARY KEY,'
      // reaches SQLite as '    UUID TEXT PRIMARY KEY,'. symptom references timeline before
      // timeline exists, which SQLite allows because foreign key targets are only looked up when
      // rows change.
      database.execute(null, """
          |CREATE TABLE symptom (
          |    UUID TEXT PRIMARY KEY,
          |    timelineUUID TEXT REFERENCES timeline(UUID),
          |    deviceOfOriginSerial TEXT,
          |    deviceModel TEXT,
          |    mobileUUID TEXT,
          |    version INTEGER,
          |    isDeleted INTEGER,
          |    userCreatedTimestamp INTEGER,
          |    creationTimestamp INTEGER,
          |    lastUpdateTimestamp INTEGER,
          |    isSynced INTEGER,
          |    symptomKeys TEXT,
          |    symptomValues TEXT,
          |    isInCloud INTEGER
          |)
          """.trimMargin(), 0, null)
      // appUserId, ppAccepted, tcAccepted, loggedOutToPasswordWall and consentDate are the columns
      // that migrate steps 26, 41, 42 and 44 add to older files, so a fresh file has them from the
      // start. doctor.ownerUUID points at this table.
      database.execute(null, """
          |CREATE TABLE user (
          |    UUID TEXT PRIMARY KEY,
          |    modified INTEGER,
          |    isSynced INTEGER,
          |    isLoggedIn INTEGER,
          |    firstName TEXT,
          |    lastName TEXT,
          |    email TEXT,
          |    timeZone TEXT,
          |    locale TEXT,
          |    countryCode TEXT,
          |    gender TEXT,
          |    marketingOptIn TEXT,
          |    zipCode TEXT,
          |    finishedOnboardingSteps TEXT,
          |    appUserId TEXT,
          |    ppAccepted TEXT,
          |    tcAccepted TEXT,
          |    loggedOutToPasswordWall INTEGER,
          |    consentDate TEXT
          |)
          """.trimMargin(), 0, null)
      // recId points at analyticsRecord, which is created further down. Step 34 of migrate creates
      // these two tables with the same columns on one line each.
      database.execute(null, """
          |CREATE TABLE analyticsParameter (
          |    UUID TEXT PRIMARY KEY,
          |    recId TEXT REFERENCES analyticsRecord(UUID),
          |    key TEXT,
          |    stringValue TEXT,
          |    numberValue INTEGER
          |)
          """.trimMargin(), 0, null)
      // Most per-item tables point their timelineUUID column here. momentum has a timelineUuid
      // column with no REFERENCES clause, so nothing links it to this table.
      database.execute(null, """
          |CREATE TABLE timeline (
          |    UUID TEXT PRIMARY KEY,
          |    firstName TEXT,
          |    lastName TEXT,
          |    ownerUUID TEXT,
          |    creationTimestamp INTEGER,
          |    lastUpdateTimestamp INTEGER,
          |    dateOfBirthTimestamp INTEGER,
          |    avatarId TEXT,
          |    zipCode TEXT,
          |    gender TEXT,
          |    versionCloud INTEGER,
          |    versionLocal INTEGER,
          |    isSynced INTEGER,
          |    allergies TEXT,
          |    schoolLatitude REAL,
          |    schoolLongitude REAL,
          |    isDeleted INTEGER,
          |    isInCloud INTEGER,
          |    profileColor TEXT
          |)
          """.trimMargin(), 0, null)
      // The key is the pair (UUID, local), so one UUID may appear once for each distinct local
      // value. medicineCms refers to this table by both columns together.
      database.execute(null, """
          |CREATE TABLE medicineCmsCategory (
          |    UUID TEXT,
          |    local TEXT,
          |    name TEXT,
          |    isActive INTEGER,
          |    PRIMARY KEY (UUID, local)
          |)
          """.trimMargin(), 0, null)
      // reminderUUID refers to reminder, the last table created below.
      database.execute(null, """
          |CREATE TABLE scheduledNotification (
          |    UUID TEXT PRIMARY KEY,
          |    reminderUUID TEXT REFERENCES reminder(UUID),
          |    localNotificationId TEXT,
          |    triggerTimestamp INTEGER
          |)
          """.trimMargin(), 0, null)
      // On an upgraded file, step 38 rebuilds this table with 20 columns, and steps 38 to 40 then
      // append pendingUpdateVersion, pendingUpdateLocalFileName, pendingUpdateFailureCount,
      // lastMqttActivityTimestamp, pendingJobId and isInODAMode. The upgraded file ends with the
      // same 26 columns as this table, in a different order.
      database.execute(null, """
          |CREATE TABLE pairedDevice (
          |    UUID TEXT PRIMARY KEY,
          |    macAddress TEXT,
          |    serialNumber TEXT,
          |    name TEXT,
          |    lastBatteryLevelPercent INTEGER,
          |    lastBatteryLevelTimestamp INTEGER,
          |    pairedTimestamp INTEGER,
          |    lastSeenBleTimestamp INTEGER,
          |    lastSeenWifiTimestamp INTEGER,
          |    lastSyncTimestamp INTEGER,
          |    firmwareVersion TEXT,
          |    model TEXT,
          |    isReportedToTheCloud INTEGER,
          |    challengeKey TEXT,
          |    encryptionKey TEXT,
          |    deviceId TEXT,
          |    pendingUpdateVersion TEXT,
          |    pendingUpdateChecksum TEXT,
          |    pendingUpdateLocalFileName TEXT,
          |    pendingUpdateFailureCount INTEGER,
          |    pendingJobId TEXT,
          |    lastMqttActivityTimestamp INTEGER,
          |    timelineVersion INTEGER,
          |    deviceSku TEXT,
          |    hardwareVersion TEXT,
          |    isInODAMode INTEGER
          |)
          """.trimMargin(), 0, null)
      database.execute(null, """
          |CREATE TABLE bleLog (
          |    UUID TEXT PRIMARY KEY,
          |    sessionUUID TEXT,
          |    creationTimestamp INTEGER,
          |    isSynced INTEGER,
          |    isError INTEGER,
          |    logMessage TEXT,
          |    deviceModel TEXT,
          |    deviceBrand TEXT,
          |    deviceOsVersion TEXT,
          |    deviceHardwareInfo TEXT
          |)
          """.trimMargin(), 0, null)
      // symptomCmsCategory is keyed the same way as medicineCmsCategory and is the target of
      // symptomCms.
      database.execute(null, """
          |CREATE TABLE symptomCmsCategory (
          |    UUID TEXT,
          |    local TEXT,
          |    name TEXT,
          |    isActive INTEGER,
          |    PRIMARY KEY (UUID, local)
          |)
          """.trimMargin(), 0, null)
      // With the composite foreign key, an item can only name a category that has the same local.
      // For example, an item with local 'x' and categoryUuid 'c1' needs a category row ('c1', 'x')
      // whenever SQLite enforces foreign keys.
      database.execute(null, """
          |CREATE TABLE medicineCms (
          |    UUID TEXT,
          |    local TEXT,
          |    name TEXT,
          |    isActive INTEGER,
          |    categoryUuid TEXT,
          |    PRIMARY KEY (UUID, local),
          |    FOREIGN KEY (categoryUuid, local) REFERENCES medicineCmsCategory(UUID, local)
          |)
          """.trimMargin(), 0, null)
      // eventTimestamp is TEXT here, while the other tables store timestamps as INTEGER, so values
      // in it compare and sort as text.
      database.execute(null, """
          |CREATE TABLE analyticsRecord (
          |    UUID TEXT PRIMARY KEY,
          |    rkey TEXT,
          |    appUserId TEXT,
          |    eventTimestamp TEXT,
          |    appVersion TEXT,
          |    phoneOs TEXT,
          |    phoneOsVersion TEXT,
          |    appLocale TEXT
          |)
          """.trimMargin(), 0, null)
      // medication shares the synced-item columns with symptom, note, vaccine, vitals and the
      // others: origin device, mobileUUID, version, isDeleted, three timestamps, isSynced and
      // isInCloud. Only the value columns in the middle differ.
      database.execute(null, """
          |CREATE TABLE medication (
          |    UUID TEXT PRIMARY KEY,
          |    timelineUUID TEXT REFERENCES timeline(UUID),
          |    deviceOfOriginSerial TEXT,
          |    deviceModel TEXT,
          |    mobileUUID TEXT,
          |    version INTEGER,
          |    isDeleted INTEGER,
          |    userCreatedTimestamp INTEGER,
          |    creationTimestamp INTEGER,
          |    lastUpdateTimestamp INTEGER,
          |    isSynced INTEGER,
          |    medicineKey TEXT,
          |    value TEXT,
          |    dose TEXT,
          |    unitKey TEXT,
          |    unitValue TEXT,
          |    isInCloud INTEGER
          |)
          """.trimMargin(), 0, null)
      // sicknessEvent has no userCreatedTimestamp, so its indexes below cover only isDeleted,
      // isSynced and lastUpdateTimestamp.
      database.execute(null, """
          |CREATE TABLE sicknessEvent(
          |    UUID TEXT PRIMARY KEY,
          |    description TEXT,
          |    timelineUUID TEXT REFERENCES timeline(UUID),
          |    startTimestamp INTEGER,
          |    endTimestamp INTEGER,
          |    version INTEGER,
          |    lastUpdateTimestamp INTEGER,
          |    isSynced INTEGER,
          |    isDeleted INTEGER,
          |    isInCloud INTEGER
          |)
          """.trimMargin(), 0, null)
      // Rows here belong to a questionListDb row, a table created later. orderInList has no unique
      // constraint, so two questions can share a position.
      database.execute(null, """
          |CREATE TABLE questionDb (
          |    UUID TEXT PRIMARY KEY,
          |    questionListUUID TEXT REFERENCES questionListDb(UUID),
          |    question TEXT,
          |    isChecked INTEGER,
          |    answer TEXT,
          |    orderInList INTEGER
          |)
          """.trimMargin(), 0, null)
      // Step 45 of migrate creates this same table on older files; a change to either definition
      // needs the same change in the other.
      database.execute(null, """
          |CREATE TABLE deviceLog (
          |    UUID TEXT PRIMARY KEY,
          |    serialNumber TEXT,
          |    wasRtcClockSet INTEGER,
          |    wasDeviceBusy INTEGER,
          |    timeSeconds INTEGER,
          |    eventType INTEGER,
          |    eventFlags INTEGER,
          |    creationTimestamp INTEGER
          |)
          """.trimMargin(), 0, null)
      // timelineUUID carries REFERENCES timeline(UUID), the same definition that step 43 rebuilds
      // older files into. timelineItemUUID has no such clause.
      database.execute(null, """
          |CREATE TABLE mediaFileReference (
          |    UUID TEXT PRIMARY KEY,
          |    timelineUUID TEXT REFERENCES timeline(UUID),
          |    mobileUUID TEXT,
          |    version INTEGER,
          |    isDeleted INTEGER,
          |    userCreatedTimestamp INTEGER,
          |    creationTimestamp INTEGER,
          |    lastUpdateTimestamp INTEGER,
          |    isSynced INTEGER,
          |    localFileReference TEXT,
          |    type TEXT,
          |    originalName TEXT,
          |    timelineItemUUID TEXT,
          |    fileExtension TEXT,
          |    isInCloud INTEGER
          |)
          """.trimMargin(), 0, null)
      // medicineCmsUnit is keyed like the category tables, but no table here declares a foreign
      // key to it.
      database.execute(null, """
          |CREATE TABLE medicineCmsUnit (
          |    UUID TEXT,
          |    local TEXT,
          |    name TEXT,
          |    isActive INTEGER,
          |    PRIMARY KEY (UUID, local)
          |)
          """.trimMargin(), 0, null)
      // doctorTags is NOT NULL, so every insert must supply it. reminder.doctorVisitUUID points at
      // this table.
      database.execute(null, """
          |CREATE TABLE doctorVisitLog (
          |    UUID TEXT PRIMARY KEY,
          |    timelineUUID TEXT REFERENCES timeline(UUID),
          |    deviceOfOriginSerial TEXT,
          |    deviceModel TEXT,
          |    mobileUUID TEXT,
          |    version INTEGER,
          |    isDeleted INTEGER,
          |    userCreatedTimestamp INTEGER,
          |    creationTimestamp INTEGER,
          |    lastUpdateTimestamp INTEGER,
          |    isSynced INTEGER,
          |    doctorName TEXT,
          |    doctorAddress TEXT,
          |    doctorTags TEXT NOT NULL,
          |    doctorSpecialization TEXT,
          |    doctorPhone TEXT,
          |    isInCloud INTEGER
          |)
          """.trimMargin(), 0, null)
      // symptomCms follows the medicineCms pattern: an item links to a symptomCmsCategory row with
      // the same local.
      database.execute(null, """
          |CREATE TABLE symptomCms (
          |    UUID TEXT,
          |    local TEXT,
          |    name TEXT,
          |    isActive INTEGER,
          |    categoryUuid TEXT,
          |    PRIMARY KEY (UUID, local),
          |    FOREIGN KEY (categoryUuid, local) REFERENCES symptomCmsCategory(UUID, local)
          |)
          """.trimMargin(), 0, null)
      // questionListDb is the parent of questionDb rows through their questionListUUID.
      database.execute(null, """
          |CREATE TABLE questionListDb (
          |    UUID TEXT PRIMARY KEY,
          |    timelineUUID TEXT REFERENCES timeline(UUID),
          |    deviceOfOriginSerial TEXT,
          |    deviceModel TEXT,
          |    mobileUUID TEXT,
          |    version INTEGER,
          |    isDeleted INTEGER,
          |    userCreatedTimestamp INTEGER,
          |    creationTimestamp INTEGER,
          |    lastUpdateTimestamp INTEGER,
          |    isSynced INTEGER,
          |    title TEXT,
          |    isInCloud INTEGER
          |)
          """.trimMargin(), 0, null)
      database.execute(null, """
          |CREATE TABLE vaccinationCmsCategory (
          |    UUID TEXT,
          |    local TEXT,
          |    name TEXT,
          |    isActive INTEGER,
          |    PRIMARY KEY (UUID, local)
          |)
          """.trimMargin(), 0, null)
      // timelineDoctor links a timeline to a doctor row. related is the column that step 33 adds
      // to older files.
      database.execute(null, """
          |CREATE TABLE timelineDoctor (
          |    UUID TEXT PRIMARY KEY,
          |    timelineUUID TEXT REFERENCES timeline(UUID),
          |    doctorUUID TEXT REFERENCES doctor(UUID),
          |    deviceOfOriginSerial TEXT,
          |    deviceModel TEXT,
          |    mobileUUID TEXT,
          |    version INTEGER,
          |    isDeleted INTEGER,
          |    creationTimestamp INTEGER,
          |    lastUpdateTimestamp INTEGER,
          |    isSynced INTEGER,
          |    isPrimary INTEGER,
          |    related TEXT
          |)
          """.trimMargin(), 0, null)
      // isDeleted, isInCloud, parsedError, isDeletedFromDevice and
      // toBeDeletedWhenDeletedFromDevice come from steps 29, 32, 36 and 37 on older files. On a
      // fresh file, isDeletedFromDevice starts NULL unless an insert sets it, whereas step 36 set
      // it to 1 on rows that already existed at upgrade.
      database.execute(null, """
          |CREATE TABLE pendingTemperatureReading (
          |    UUID TEXT PRIMARY KEY,
          |    value REAL,
          |    unit TEXT,
          |    deviceOfOriginSerial TEXT,
          |    measurementTimestamp INTEGER,
          |    measurementDurationSeconds INTEGER,
          |    isDeleted INTEGER,
          |    isInCloud INTEGER,
          |    isSynced INTEGER,
          |    ageSmarRange TEXT,
          |    parsedError TEXT,
          |    isDeletedFromDevice INTEGER,
          |    toBeDeletedWhenDeletedFromDevice INTEGER
          |)
          """.trimMargin(), 0, null)
      // tags is NOT NULL. ownerUUID points at user rather than at timeline.
      database.execute(null, """
          |CREATE TABLE doctor (
          |    UUID TEXT PRIMARY KEY,
          |    ownerUUID TEXT REFERENCES user(UUID),
          |    tags TEXT NOT NULL,
          |    name TEXT,
          |    address TEXT,
          |    type TEXT,
          |    specialization TEXT,
          |    phone TEXT,
          |    email TEXT,
          |    notes TEXT,
          |    lastUpdateTimestamp INTEGER,
          |    isSynced INTEGER,
          |    isDeleted INTEGER,
          |    isInCloud INTEGER
          |)
          """.trimMargin(), 0, null)
      database.execute(null, """
          |CREATE TABLE note (
          |    UUID TEXT PRIMARY KEY,
          |    timelineUUID TEXT REFERENCES timeline(UUID),
          |    deviceOfOriginSerial TEXT,
          |    deviceModel TEXT,
          |    mobileUUID TEXT,
          |    version INTEGER,
          |    isDeleted INTEGER,
          |    userCreatedTimestamp INTEGER,
          |    creationTimestamp INTEGER,
          |    lastUpdateTimestamp INTEGER,
          |    isSynced INTEGER,
          |    content TEXT,
          |    isInCloud INTEGER
          |)
          """.trimMargin(), 0, null)
      // momentum has no foreign key and no index.
      database.execute(null, """
          |CREATE TABLE momentum (
          |    UUID TEXT PRIMARY KEY,
          |    type TEXT,
          |    priorityScore INTEGER,
          |    creationTimestamp INTEGER,
          |    isActive INTEGER,
          |    dismissTimestamp INTEGER,
          |    timelineUuid TEXT,
          |    dataJson TEXT
          |)
          """.trimMargin(), 0, null)
      database.execute(null, """
          |CREATE TABLE vaccine (
          |    UUID TEXT PRIMARY KEY,
          |    timelineUUID TEXT REFERENCES timeline(UUID),
          |    deviceOfOriginSerial TEXT,
          |    deviceModel TEXT,
          |    mobileUUID TEXT,
          |    version INTEGER,
          |    isDeleted INTEGER,
          |    userCreatedTimestamp INTEGER,
          |    creationTimestamp INTEGER,
          |    lastUpdateTimestamp INTEGER,
          |    isSynced INTEGER,
          |    vaccineKeys TEXT,
          |    vaccineValues TEXT,
          |    note TEXT,
          |    isInCloud INTEGER
          |)
          """.trimMargin(), 0, null)
      database.execute(null, """
          |CREATE TABLE vitals (
          |    UUID TEXT PRIMARY KEY,
          |    timelineUUID TEXT REFERENCES timeline(UUID),
          |    deviceOfOriginSerial TEXT,
          |    deviceModel TEXT,
          |    mobileUUID TEXT,
          |    version INTEGER,
          |    isDeleted INTEGER,
          |    userCreatedTimestamp INTEGER,
          |    creationTimestamp INTEGER,
          |    lastUpdateTimestamp INTEGER,
          |    isSynced INTEGER,
          |    name TEXT,
          |    type TEXT,
          |    value REAL,
          |    unit TEXT,
          |    isInCloud INTEGER
          |)
          """.trimMargin(), 0, null)
      // deviceType is the column that step 35 renames from deviceModel, and parsedError and
      // originalReadingUuid come from steps 32 and 36. readingDurationSeconds is REAL, whereas
      // pendingTemperatureReading.measurementDurationSeconds is INTEGER.
      database.execute(null, """
          |CREATE TABLE temperatureMeasurement (
          |    UUID TEXT PRIMARY KEY,
          |    timelineUUID TEXT REFERENCES timeline(UUID),
          |    serialNumber TEXT,
          |    deviceType TEXT,
          |    mobileUUID TEXT,
          |    version INTEGER,
          |    isDeleted INTEGER,
          |    userCreatedTimestamp INTEGER,
          |    creationTimestamp INTEGER,
          |    lastUpdateTimestamp INTEGER,
          |    isSynced INTEGER,
          |    value REAL,
          |    unit TEXT,
          |    isManual INTEGER,
          |    placeOfMeasurement TEXT,
          |    assignmentTimestamp INTEGER,
          |    originalReadingTimestamp INTEGER,
          |    readingDurationSeconds REAL,
          |    isInCloud INTEGER,
          |    parsedError TEXT,
          |    originalReadingUuid TEXT
          |)
          """.trimMargin(), 0, null)
      database.execute(null, """
          |CREATE TABLE vaccinationCms (
          |    UUID TEXT,
          |    local TEXT,
          |    name TEXT,
          |    isActive INTEGER,
          |    categoryUuid TEXT,
          |    PRIMARY KEY (UUID, local),
          |    FOREIGN KEY (categoryUuid, local) REFERENCES vaccinationCmsCategory(UUID, local)
          |)
          """.trimMargin(), 0, null)
      // reminder is created last, even though scheduledNotification refers to it. doctorVisitUUID
      // points at doctorVisitLog.
      database.execute(null, """
          |CREATE TABLE reminder (
          |    UUID TEXT PRIMARY KEY,
          |    timelineUUID TEXT REFERENCES timeline(UUID),
          |    userCreatedTimestamp INTEGER,
          |    creationTimestamp INTEGER,
          |    lastUpdateTimestamp INTEGER,
          |    type TEXT,
          |    repeatType TEXT,
          |    repeatEndType TEXT,
          |    doctorVisitUUID TEXT REFERENCES doctorVisitLog(UUID),
          |    medicationKey TEXT,
          |    medicationName TEXT,
          |    medicationDose TEXT,
          |    medicationUnitKey TEXT,
          |    medicationUnitName TEXT,
          |    doctorVisitRemindType TEXT
          |)
          """.trimMargin(), 0, null)
      // Indexes run after every table is created, because each needs its table to exist. Each
      // indexes a single column so that a WHERE or ORDER BY on that column can avoid a full table
      // scan.
      database.execute(null, "CREATE INDEX symptom_isDeleted ON symptom(isDeleted)", 0, null)
      database.execute(null, "CREATE INDEX symptom_isSynced ON symptom(isSynced)", 0, null)
      database.execute(null,
          "CREATE INDEX symptom_lastUpdateTimestamp ON symptom(lastUpdateTimestamp)", 0, null)
      database.execute(null,
          "CREATE INDEX symptom_userCreatedTimestamp ON symptom(userCreatedTimestamp)", 0, null)
      // local is second in the composite primary key, so the key's index cannot serve lookups on
      // local alone; it gets its own index.
      database.execute(null, "CREATE INDEX medicineCmsCategory_local ON medicineCmsCategory(local)",
          0, null)
      database.execute(null, "CREATE INDEX medicineCmsCategory_UUID ON medicineCmsCategory(UUID)", 0,
          null)
      database.execute(null,
          "CREATE INDEX scheduledNotification_reminderUUID ON scheduledNotification(reminderUUID)",
          0, null)
      database.execute(null,
          "CREATE INDEX scheduledNotification_localNotificationId ON scheduledNotification(localNotificationId)",
          0, null)
      database.execute(null, "CREATE INDEX bleLog_isDeleted ON vitals(isDeleted)", 0, null)
      database.execute(null, "CREATE INDEX bleLog_isSynced ON vitals(isSynced)", 0, null)
      database.execute(null,
          "CREATE INDEX bleLog_lastUpdateTimestamp ON vitals(lastUpdateTimestamp)", 0, null)
      database.execute(null,
          "CREATE INDEX bleLog_userCreatedTimestamp ON vitals(userCreatedTimestamp)", 0, null)
      database.execute(null, "CREATE INDEX symptomCmsCategory_local ON symptomCmsCategory(local)", 0,
          null)
      database.execute(null, "CREATE INDEX symptomCmsCategory_UUID ON symptomCmsCategory(UUID)", 0,
          null)
      database.execute(null, "CREATE INDEX medicineCms_local ON medicineCms(local)", 0, null)
      database.execute(null, "CREATE INDEX medicineCms_UUID ON medicineCms(UUID)", 0, null)
      // The mediaction_ indexes cover medication's isDeleted, isSynced and two timestamp columns.
      database.execute(null, "CREATE INDEX mediaction_isDeleted ON medication(isDeleted)", 0, null)
      database.execute(null, "CREATE INDEX mediaction_isSynced ON medication(isSynced)", 0, null)
      database.execute(null,
          "CREATE INDEX mediaction_lastUpdateTimestamp ON medication(lastUpdateTimestamp)", 0, null)
      database.execute(null,
          "CREATE INDEX mediaction_userCreatedTimestamp ON medication(userCreatedTimestamp)", 0,
          null)
      database.execute(null, "CREATE INDEX sicknessEvent_isDeleted ON sicknessEvent(isDeleted)", 0,
          null)
      database.execute(null, "CREATE INDEX sicknessEvent_isSynced ON sicknessEvent(isSynced)", 0,
          null)
      database.execute(null,
          "CREATE INDEX sicknessEvent_lastUpdateTimestamp ON sicknessEvent(lastUpdateTimestamp)", 0,
          null)
      database.execute(null,
          "CREATE INDEX mediaFileReference_isDeleted ON mediaFileReference(isDeleted)", 0, null)
      database.execute(null,
          "CREATE INDEX mediaFileReference_isSynced ON mediaFileReference(isSynced)", 0, null)
      database.execute(null,
          "CREATE INDEX mediaFileReference_lastUpdateTimestamp ON mediaFileReference(lastUpdateTimestamp)",
          0, null)
      database.execute(null,
          "CREATE INDEX mediaFileReference_userCreatedTimestamp ON mediaFileReference(userCreatedTimestamp)",
          0, null)
      database.execute(null, "CREATE INDEX medicineCmsUnit_local ON medicineCmsUnit(local)", 0, null)
      database.execute(null, "CREATE INDEX medicineCmsUnit_UUID ON medicineCmsUnit(UUID)", 0, null)
      database.execute(null, "CREATE INDEX doctorVisitLog_isDeleted ON doctorVisitLog(isDeleted)", 0,
          null)
      database.execute(null, "CREATE INDEX doctorVisitLog_isSynced ON doctorVisitLog(isSynced)", 0,
          null)
      database.execute(null,
          "CREATE INDEX doctorVisitLog_lastUpdateTimestamp ON doctorVisitLog(lastUpdateTimestamp)",
          0, null)
      database.execute(null,
          "CREATE INDEX doctorVisitLog_userCreatedTimestamp ON doctorVisitLog(userCreatedTimestamp)",
          0, null)
      database.execute(null, "CREATE INDEX symptomCms_local ON symptomCms(local)", 0, null)
      database.execute(null, "CREATE INDEX symptomCms_UUID ON symptomCms(UUID)", 0, null)
      database.execute(null, "CREATE INDEX questionListDb_isDeleted ON questionListDb(isDeleted)", 0,
          null)
      database.execute(null, "CREATE INDEX questionListDb_isSynced ON questionListDb(isSynced)", 0,
          null)
      database.execute(null,
          "CREATE INDEX questionListDb_lastUpdateTimestamp ON questionListDb(lastUpdateTimestamp)",
          0, null)
      database.execute(null,
          "CREATE INDEX questionListDb_userCreatedTimestamp ON questionListDb(userCreatedTimestamp)",
          0, null)
      database.execute(null,
          "CREATE INDEX vaccinationCmsCategory_local ON vaccinationCmsCategory(local)", 0, null)
      database.execute(null,
          "CREATE INDEX vaccinationCmsCategory_UUID ON vaccinationCmsCategory(UUID)", 0, null)
      database.execute(null, "CREATE INDEX timelineDoctor_isDeleted ON timelineDoctor(isDeleted)", 0,
          null)
      database.execute(null, "CREATE INDEX timelineDoctor_isSynced ON timelineDoctor(isSynced)", 0,
          null)
      database.execute(null,
          "CREATE INDEX timelineDoctor_lastUpdateTimestamp ON timelineDoctor(lastUpdateTimestamp)",
          0, null)
      // pendingTemperatureReading gets only these two indexes, on isSynced and
      // measurementTimestamp.
      database.execute(null,
          "CREATE INDEX pendingTemperatureReading_isSynced ON pendingTemperatureReading(isSynced)", 0,
          null)
      database.execute(null,
          "CREATE INDEX pendingTemperatureReading_measurementTimestamp ON pendingTemperatureReading(measurementTimestamp)",
          0, null)
      // doctor is indexed only on isDeleted and isSynced.
      database.execute(null, "CREATE INDEX doctor_isDeleted ON doctor(isDeleted)", 0, null)
      database.execute(null, "CREATE INDEX doctor_isSynced ON doctor(isSynced)", 0, null)
      database.execute(null, "CREATE INDEX notes_isDeleted ON note(isDeleted)", 0, null)
      database.execute(null, "CREATE INDEX notes_isSynced ON note(isSynced)", 0, null)
      database.execute(null, "CREATE INDEX notes_lastUpdateTimestamp ON note(lastUpdateTimestamp)",
          0, null)
      database.execute(null,
          "CREATE INDEX notes_userCreatedTimestamp ON note(userCreatedTimestamp)", 0, null)
      database.execute(null, "CREATE INDEX vaccine_isDeleted ON vaccine(isDeleted)", 0, null)
      database.execute(null, "CREATE INDEX vaccine_isSynced ON vaccine(isSynced)", 0, null)
      database.execute(null,
          "CREATE INDEX vaccine_lastUpdateTimestamp ON vaccine(lastUpdateTimestamp)", 0, null)
      database.execute(null,
          "CREATE INDEX vaccine_userCreatedTimestamp ON vaccine(userCreatedTimestamp)", 0, null)
      database.execute(null, "CREATE INDEX vitals_isDeleted ON vitals(isDeleted)", 0, null)
      database.execute(null, "CREATE INDEX vitals_isSynced ON vitals(isSynced)", 0, null)
      database.execute(null, "CREATE INDEX vitals_lastUpdateTimestamp ON vitals(lastUpdateTimestamp)",
          0, null)
      database.execute(null, "CREATE INDEX vitals_userCreatedTimestamp ON vitals(userCreatedTimestamp)",
          0, null)
      database.execute(null,
          "CREATE INDEX temperatureMeasurement_isDeleted ON temperatureMeasurement(isDeleted)", 0,
          null)
      database.execute(null,
          "CREATE INDEX temperatureMeasurement_isSynced ON temperatureMeasurement(isSynced)", 0, null)
      database.execute(null,
          "CREATE INDEX temperatureMeasurement_lastUpdateTimestamp ON temperatureMeasurement(lastUpdateTimestamp)",
          0, null)
      database.execute(null,
          "CREATE INDEX temperatureMeasurement_userCreatedTimestamp ON temperatureMeasurement(userCreatedTimestamp)",
          0, null)
      // This is the same statement that step 36 runs, so fresh and upgraded files carry the same
      // index.
      database.execute(null,
          "CREATE INDEX temperatureMeasurement_originalReadingUuid ON temperatureMeasurement(originalReadingUuid)",
          0, null)
      database.execute(null, "CREATE INDEX vaccinationCms_local ON vaccinationCms(local)", 0, null)
      database.execute(null, "CREATE INDEX vaccinationCms_UUID ON vaccinationCms(UUID)", 0, null)
      // reminder_timelineUUID is the only index created on a timelineUUID column.
      database.execute(null, "CREATE INDEX reminder_timelineUUID ON reminder(timelineUUID)", 0, null)
    }

    // Applies every schema step between oldVersion and newVersion in order.
    override fun migrate(
      database: SqlDriver,
      oldVersion: Int,
      newVersion: Int,
    ) {
      // Each block is step N and runs when oldVersion <= N < newVersion, in ascending order. For
      // example, oldVersion 40 with newVersion 46 runs steps 40 to 45, and equal versions run
      // nothing. Columns added by ALTER TABLE are NULL in existing rows. A new step must go at the
      // end with the next number, and version must be raised past it, otherwise the step never
      // runs.
      if (oldVersion <= 26 && newVersion > 26) {
        database.execute(null, "ALTER TABLE user ADD COLUMN appUserId TEXT", 0, null)
      }
      if (oldVersion <= 27 && newVersion > 27) {
        database.execute(null, "ALTER TABLE pairedDevice ADD COLUMN deviceId TEXT", 0, null)
      }
      // pendingUpdateUrl and checksumHashAlhorithm exist only between steps 28 and 38. Step 38
      // rebuilds pairedDevice without them and discards their data.
      if (oldVersion <= 28 && newVersion > 28) {
        database.execute(null, "ALTER TABLE pairedDevice ADD COLUMN pendingUpdateUrl TEXT", 0, null)
        database.execute(null, "ALTER TABLE pairedDevice ADD COLUMN pendingUpdateChecksum TEXT", 0,
            null)
        database.execute(null, "ALTER TABLE pairedDevice ADD COLUMN checksumHashAlhorithm TEXT", 0,
            null)
      }
      if (oldVersion <= 29 && newVersion > 29) {
        database.execute(null, "ALTER TABLE pairedDevice ADD COLUMN timelineVersion INTEGER", 0, null)
        database.execute(null, "ALTER TABLE pendingTemperatureReading ADD COLUMN isDeleted INTEGER", 0,
            null)
        database.execute(null, "ALTER TABLE pendingTemperatureReading ADD COLUMN isInCloud INTEGER", 0,
            null)
      }
      // checksumHashAlgorithm is also left out by the step 38 rebuild.
      if (oldVersion <= 31 && newVersion > 31) {
        database.execute(null, "ALTER TABLE pairedDevice ADD COLUMN checksumHashAlgorithm TEXT", 0,
            null)
        database.execute(null, "ALTER TABLE pairedDevice ADD COLUMN deviceSku TEXT", 0, null)
        database.execute(null, "ALTER TABLE pairedDevice ADD COLUMN hardwareVersion TEXT", 0, null)
      }
      if (oldVersion <= 32 && newVersion > 32) {
        database.execute(null, "ALTER TABLE pendingTemperatureReading ADD COLUMN parsedError TEXT", 0,
            null)
        database.execute(null, "ALTER TABLE temperatureMeasurement ADD COLUMN parsedError TEXT", 0,
            null)
      }
      if (oldVersion <= 33 && newVersion > 33) {
        database.execute(null, "ALTER TABLE timelineDoctor ADD COLUMN related TEXT", 0, null)
      }
      // CREATE TABLE without IF NOT EXISTS fails if the table is already there. analyticsParameter
      // may name analyticsRecord before that table exists.
      if (oldVersion <= 34 && newVersion > 34) {
        database.execute(null, """
            |CREATE TABLE analyticsParameter (UUID TEXT PRIMARY KEY, recId TEXT REFERENCES analyticsRecord(UUID), key TEXT, stringValue TEXT, numberValue INTEGER)
            """.trimMargin(), 0, null)
        database.execute(null, """
            |CREATE TABLE analyticsRecord (UUID TEXT PRIMARY KEY, rkey TEXT, appUserId TEXT, eventTimestamp TEXT, appVersion TEXT, phoneOs TEXT, phoneOsVersion TEXT, appLocale TEXT)
            """.trimMargin(), 0, null)
      }
      // RENAME COLUMN keeps the existing values and moves them to deviceType.
      if (oldVersion <= 35 && newVersion > 35) {
        database.execute(null,
            "ALTER TABLE temperatureMeasurement RENAME COLUMN deviceModel TO deviceType", 0, null)
      }
      if (oldVersion <= 36 && newVersion > 36) {
        database.execute(null,
            "ALTER TABLE temperatureMeasurement ADD COLUMN originalReadingUuid TEXT", 0, null)
        database.execute(null,
            "CREATE INDEX temperatureMeasurement_originalReadingUuid ON temperatureMeasurement(originalReadingUuid)",
            0, null)
        database.execute(null,
            "ALTER TABLE pendingTemperatureReading ADD COLUMN isDeletedFromDevice INTEGER", 0,
            null)
        // Every row present at upgrade time gets 1. Rows inserted later stay NULL in this column
        // unless the insert sets it.
        database.execute(null,
            "UPDATE pendingTemperatureReading SET isDeletedFromDevice = 1", 0, null)
      }
      if (oldVersion <= 37 && newVersion > 37) {
        database.execute(null,
            "ALTER TABLE pendingTemperatureReading ADD COLUMN toBeDeletedWhenDeletedFromDevice INTEGER",
            0, null)
      }
      // Step 38 drops columns by copying the 20 kept columns into pairedDeviceTemp, dropping and
      // recreating pairedDevice, copying the rows back and dropping the temp table. Any column not
      // in the list is lost.
      if (oldVersion <= 38 && newVersion > 38) {
        database.execute(null, """
            |CREATE TABLE pairedDeviceTemp (
            |    UUID TEXT PRIMARY KEY,
            |    macAddress TEXT,
            |    serialNumber TEXT,
            |    name TEXT,
            |    lastBatteryLevelPercent INTEGER,
            |    lastBatteryLevelTimestamp INTEGER,
            |    pairedTimestamp INTEGER,
            |    lastSeenBleTimestamp INTEGER,
            |    lastSeenWifiTimestamp INTEGER,
            |    lastSyncTimestamp INTEGER,
            |    firmwareVersion TEXT,
            |    model TEXT,
            |    isReportedToTheCloud INTEGER,
            |    challengeKey TEXT,
            |    encryptionKey TEXT,
            |    deviceId TEXT,
            |    pendingUpdateChecksum TEXT,
            |    timelineVersion INTEGER,
            |    deviceSku TEXT,
            |    hardwareVersion TEXT
            |)
            """.trimMargin(), 0, null)
        // The INSERT gives no target column list, so the SELECT must name columns in exactly the
        // order of pairedDeviceTemp's definition.
        database.execute(null, """
            |INSERT INTO pairedDeviceTemp SELECT UUID, macAddress, serialNumber, name, lastBatteryLevelPercent, lastBatteryLevelTimestamp, pairedTimestamp, lastSeenBleTimestamp, lastSeenWifiTimestamp, lastSyncTimestamp, firmwareVersion, model, isReportedToTheCloud, challengeKey, encryptionKey, deviceId, pendingUpdateChecksum, timelineVersion, deviceSku, hardwareVersion FROM pairedDevice
            """.trimMargin(), 0, null)
        database.execute(null, "DROP TABLE pairedDevice", 0, null)
        database.execute(null, """
            |CREATE TABLE pairedDevice (
            |    UUID TEXT PRIMARY KEY,
            |    macAddress TEXT,
            |    serialNumber TEXT,
            |    name TEXT,
            |    lastBatteryLevelPercent INTEGER,
            |    lastBatteryLevelTimestamp INTEGER,
            |    pairedTimestamp INTEGER,
            |    lastSeenBleTimestamp INTEGER,
            |    lastSeenWifiTimestamp INTEGER,
            |    lastSyncTimestamp INTEGER,
            |    firmwareVersion TEXT,
            |    model TEXT,
            |    isReportedToTheCloud INTEGER,
            |    challengeKey TEXT,
            |    encryptionKey TEXT,
            |    deviceId TEXT,
            |    pendingUpdateChecksum TEXT,
            |    timelineVersion INTEGER,
            |    deviceSku TEXT,
            |    hardwareVersion TEXT
            |)
            """.trimMargin(), 0, null)
        // The copy back is positional in the same way and relies on the new pairedDevice matching
        // pairedDeviceTemp column for column.
        database.execute(null, """
            |INSERT INTO pairedDevice SELECT UUID, macAddress, serialNumber, name, lastBatteryLevelPercent, lastBatteryLevelTimestamp, pairedTimestamp, lastSeenBleTimestamp, lastSeenWifiTimestamp, lastSyncTimestamp, firmwareVersion, model, isReportedToTheCloud, challengeKey, encryptionKey, deviceId, pendingUpdateChecksum, timelineVersion, deviceSku, hardwareVersion FROM pairedDeviceTemp
            """.trimMargin(), 0, null)
        database.execute(null, "DROP TABLE pairedDeviceTemp", 0, null)
        // The four appended columns land after hardwareVersion and are NULL on every copied row.
        database.execute(null, "ALTER TABLE pairedDevice ADD COLUMN pendingUpdateVersion TEXT", 0,
            null)
        database.execute(null,
            "ALTER TABLE pairedDevice ADD COLUMN pendingUpdateLocalFileName TEXT", 0, null)
        database.execute(null, "ALTER TABLE pairedDevice ADD COLUMN pendingUpdateFailureCount INTEGER",
            0, null)
        database.execute(null,
            "ALTER TABLE pairedDevice ADD COLUMN lastMqttActivityTimestamp INTEGER", 0, null)
      }
      if (oldVersion <= 39 && newVersion > 39) {
        database.execute(null, "ALTER TABLE pairedDevice ADD COLUMN pendingJobId TEXT", 0, null)
      }
      if (oldVersion <= 40 && newVersion > 40) {
        database.execute(null, "ALTER TABLE pairedDevice ADD COLUMN isInODAMode INTEGER", 0, null)
      }
      if (oldVersion <= 41 && newVersion > 41) {
        database.execute(null, "ALTER TABLE user ADD COLUMN ppAccepted TEXT", 0, null)
        database.execute(null, "ALTER TABLE user ADD COLUMN tcAccepted TEXT", 0, null)
      }
      if (oldVersion <= 42 && newVersion > 42) {
        database.execute(null, "ALTER TABLE user ADD COLUMN loggedOutToPasswordWall INTEGER", 0, null)
      }
      // Step 43 rebuilds mediaFileReference through a temp table so that timelineUUID gains
      // REFERENCES timeline(UUID), a clause that ALTER TABLE in SQLite cannot add.
      if (oldVersion <= 43 && newVersion > 43) {
        database.execute(null, """
            |CREATE TABLE mediaFileReferenceTemp (
            |    UUID TEXT PRIMARY KEY,
            |    timelineUUID TEXT,
            |    mobileUUID TEXT,
            |    version INTEGER,
            |    isDeleted INTEGER,
            |    userCreatedTimestamp INTEGER,
            |    creationTimestamp INTEGER,
            |    lastUpdateTimestamp INTEGER,
            |    isSynced INTEGER,
            |    localFileReference TEXT,
            |    type TEXT,
            |    originalName TEXT,
            |    timelineItemUUID TEXT,
            |    fileExtension TEXT,
            |    isInCloud INTEGER
            |)
            """.trimMargin(), 0, null)
        database.execute(null, """
            |INSERT INTO mediaFileReferenceTemp SELECT UUID, timelineUUID, mobileUUID, version, isDeleted, userCreatedTimestamp, creationTimestamp, lastUpdateTimestamp, isSynced, localFileReference, type, originalName, timelineItemUUID, fileExtension, isInCloud  FROM mediaFileReference
            """.trimMargin(), 0, null)
        // Dropping the table also drops its four indexes, so they are recreated below.
        database.execute(null, "DROP TABLE mediaFileReference", 0, null)
        database.execute(null, """
            |CREATE TABLE mediaFileReference (
            |    UUID TEXT PRIMARY KEY,
            |    timelineUUID TEXT REFERENCES timeline(UUID),
            |    mobileUUID TEXT,
            |    version INTEGER,
            |    isDeleted INTEGER,
            |    userCreatedTimestamp INTEGER,
            |    creationTimestamp INTEGER,
            |    lastUpdateTimestamp INTEGER,
            |    isSynced INTEGER,
            |    localFileReference TEXT,
            |    type TEXT,
            |    originalName TEXT,
            |    timelineItemUUID TEXT,
            |    fileExtension TEXT,
            |    isInCloud INTEGER
            |)
            """.trimMargin(), 0, null)
        // The indexes are created before the rows are copied back, so the INSERT fills them as it
        // goes.
        database.execute(null,
            "CREATE INDEX mediaFileReference_isDeleted ON mediaFileReference(isDeleted)", 0, null)
        database.execute(null,
            "CREATE INDEX mediaFileReference_isSynced ON mediaFileReference(isSynced)", 0, null)
        database.execute(null,
            "CREATE INDEX mediaFileReference_lastUpdateTimestamp ON mediaFileReference(lastUpdateTimestamp)",
            0, null)
        database.execute(null,
            "CREATE INDEX mediaFileReference_userCreatedTimestamp ON mediaFileReference(userCreatedTimestamp)",
            0, null)
        // When SQLite enforces foreign keys, a row whose timelineUUID has no timeline row makes
        // this copy fail.
        database.execute(null, """
            |INSERT INTO mediaFileReference SELECT UUID, timelineUUID, mobileUUID, version, isDeleted, userCreatedTimestamp, creationTimestamp, lastUpdateTimestamp, isSynced, localFileReference, type, originalName, timelineItemUUID, fileExtension, isInCloud  FROM mediaFileReferenceTemp
            """.trimMargin(), 0, null)
        database.execute(null, "DROP TABLE mediaFileReferenceTemp", 0, null)
      }
      if (oldVersion <= 44 && newVersion > 44) {
        database.execute(null, "ALTER TABLE user ADD COLUMN consentDate TEXT", 0, null)
      }
      // Step 45 creates deviceLog with the same columns as create() builds.
      if (oldVersion <= 45 && newVersion > 45) {
        database.execute(null, """
            |CREATE TABLE deviceLog (
            |    UUID TEXT PRIMARY KEY,
            |    serialNumber TEXT,
            |    wasRtcClockSet INTEGER,
            |    wasDeviceBusy INTEGER,
            |    timeSeconds INTEGER,
            |    eventType INTEGER,
            |    eventFlags INTEGER,
            |    creationTimestamp INTEGER
            |)
            """.trimMargin(), 0, null)
      }
    }
  }
}
