package app.clinical

import mj.b_2
import mj.e_2

/** Queries on [MedicineCmsUnit] rows. */
interface MedicineCmsUnitDao : e_2 {
    fun insert(medicineCmsUnit: MedicineCmsUnit)

    /**
     * local may be null, but uuid is required even though MedicineCmsUnit.uuid is nullable.
     */
    fun getByUuidAndLocal(uuid: String, local: String?): b_2<MedicineCmsUnit>

    fun getByUuid(uuid: String): b_2<MedicineCmsUnit>

    fun deleteByUuid(uuid: String)
}
