package app.clinical

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * Lookups return Query<Setting>; writes return nothing, so no row count is reported.
 */
interface SettingsDao : Transacter {

    fun insert(setting: Setting)

    fun update(setting: Setting)

    /**
     * value is nullable, so a setting's value can be set to null.
     */
    fun updateValue(value: Long?, key: String)

    fun deleteAll()

    fun deleteByUuid(key: String)

    fun findByParentAndKey(parentKey: String, key: String): Query<Setting>

    fun findByUuid(key: String): Query<Setting>

    fun markDeleted(key: String)

    fun deleteByParent(parentKey: String)

    fun findByParent(parentKey: String): Query<Setting>

    fun getAll(): Query<Setting>

    fun findByKey(key: String): Query<Setting>

    fun findByName(name: String): Query<Setting>

    fun findByGroup(group: String): Query<Setting>

    fun findByOwner(ownerUuid: String): Query<Setting>
}
