/*
 * A uuid-keyed storage contract for one entity type, implemented by the repositories here.
 */
package app.fensalor

interface EntityStore<T : Any> {
    fun insert(item: T)
    fun delete(uuid: String)
    fun get(uuid: String): T?
    fun update(item: T)
}
