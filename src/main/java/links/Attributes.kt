package links

import org.xml.sax.helpers.AttributesImpl

/** A markup tag's attributes: SAX attributes that callers read, set and remove by name. */
class Attributes : AttributesImpl() {

    fun hasAttribute(name: String) = getIndex(name) != -1

    fun setAttribute(name: String, value: String) {
        val index = getIndex(name)
        if (index == -1) addAttribute("", name, name, "CDATA", value) else setValue(index, value)
    }

    fun removeAttribute(name: String) {
        val index = getIndex(name)
        if (index != -1) removeAttribute(index)
    }

    /** True when no attribute is set. */
    fun isEmpty() = length == 0

    /** Sets name to value, as setAttribute does. */
    fun put(name: String, value: String) = setAttribute(name, value)
}
