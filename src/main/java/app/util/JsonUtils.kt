package app.util

import org.json.JSONArray

/** Small helpers over org.json values. */
object JsonUtils {
    /** The array's items as strings, in order. */
    @JvmStatic
    @Throws(org.json.JSONException::class)
    fun toStringList(array: JSONArray): List<String> = List(array.length()) { array.getString(it) }
}
