package app.property

import kotlin.reflect.KProperty

/**
 * Delegate for a read-only property: supplies the value through the getValue operator.
 */
interface ReadOnlyDelegate<T, V> {

    /**
     * Called on every read of the delegated property; thisRef is the object that owns it.
     */
    operator fun getValue(thisRef: T, property: KProperty<*>): V

}
