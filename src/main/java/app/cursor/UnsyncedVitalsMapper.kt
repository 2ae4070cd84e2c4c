/*
 * Copies sixteen row values into a Vitals object, each argument going to the constructor parameter
 * of the same name with no conversion or defaults. VitalsDao.getAll wraps it in VitalRowMapper for
 * the query that selects rows with isSynced = 0. The parameter order must match the column order
 * that VitalRowMapper reads, because the values are matched only by position.
 */
package app.cursor

import app.clinical.Vitals

object UnsyncedVitalsMapper : Function16<String, String?, String?, String?, String?, Long?, Long?,
    Long?, Long?, Long?, Long?, String?, String?, Double?, String?, Long?, Vitals> {
  override fun invoke(
    uuid: String,
    timelineUuid: String?,
    deviceOfOriginSerial: String?,
    deviceModel: String?,
    mobileUuid: String?,
    version: Long?,
    isDeleted: Long?,
    userCreatedTimestamp: Long?,
    creationTimestamp: Long?,
    lastUpdateTimestamp: Long?,
    isSynced: Long?,
    name: String?,
    type: String?,
    value: Double?,
    unit: String?,
    isInCloud: Long?,
  ):
      Vitals = Vitals(
    uuid = uuid,
    timelineUuid = timelineUuid,
    deviceOfOriginSerial = deviceOfOriginSerial,
    deviceModel = deviceModel,
    mobileUuid = mobileUuid,
    version = version,
    isDeleted = isDeleted,
    userCreatedTimestamp = userCreatedTimestamp,
    creationTimestamp = creationTimestamp,
    lastUpdateTimestamp = lastUpdateTimestamp,
    isSynced = isSynced,
    name = name,
    type = type,
    value = value,
    unit = unit,
    isInCloud = isInCloud,
  )
}
