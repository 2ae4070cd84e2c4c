package app.property

import kotlin.reflect.KProperty

/**
 * Delegate for a read-write property: T is the object holding the property, V the value type.
 * Reads go through getValue and writes through setValue.
 */
interface ReadWriteDelegate<T, V> : ReadOnlyDelegate<T, V> {

    override operator fun getValue(thisRef: T, property: KProperty<*>): V

    /**
     * Called on every assignment to the delegated property; value is the new value being written.
     */
    operator fun setValue(thisRef: T, property: KProperty<*>, value: V)

}
