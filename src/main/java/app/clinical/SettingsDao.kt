package app.clinical

import mj.b_2
import mj.e_2

/**
 * Lookups return b_2<Setting>; writes return nothing, so no row count is reported.
 */
interface SettingsDao : e_2 {

    fun insert(setting: Setting)

    fun update(setting: Setting)

    /**
     * value is nullable, so a setting's value can be set to null.
     */
    fun updateValue(value: Long?, key: String)

    fun deleteAll()

    fun deleteByUuid(key: String)

    fun findByParentAndKey(parentKey: String, key: String): b_2<Setting>

    fun findByUuid(key: String): b_2<Setting>

    fun markDeleted(key: String)

    fun deleteByParent(parentKey: String)

    fun findByParent(parentKey: String): b_2<Setting>

    fun getAll(): b_2<Setting>

    fun findByKey(key: String): b_2<Setting>

    fun findByName(name: String): b_2<Setting>

    fun findByGroup(group: String): b_2<Setting>

    fun findByOwner(ownerUuid: String): b_2<Setting>
}
