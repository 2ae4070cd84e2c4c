/*
 * Stores and loads one FluMapData value and a separate long timestamp.
 */
package app.device3

import com.peldero.bfc.model.FluMapData

interface FluMapStore {
    fun getTimestamp(): Long
    fun setTimestamp(value: Long)
    fun saveData(data: FluMapData)
    fun loadData(): FluMapData?
}
