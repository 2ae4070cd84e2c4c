package app.util

import android.view.View
import android.view.ViewGroup

/** Every descendant of the given type, depth first in child order. */
fun <T : View> ViewGroup.filter(type: Class<T>): List<T> {
    val found = ArrayList<T>()
    for (i in 0 until childCount) {
        val child = getChildAt(i)
        if (type.isInstance(child)) found.add(type.cast(child)!!)
        if (child is ViewGroup) found.addAll(child.filter(type))
    }
    return found
}
