package moretab

import android.widget.TextView
import app.fever2.TemperatureUnit
import app.prefs.UnitSystem
import com.peldero.bfc.ui.tabbar.moretab.ManageUnitsActivity
import io.reactivex.rxjava3.functions.Consumer

/**
 * Highlights the item of a units group that matches each emitted unit and clears the others.
 * Index 0 is the height/weight group (metric, imperial), index 1 the temperature group (Celsius,
 * Fahrenheit).
 */
class UnitsSelectionConsumer(
    val activity: ManageUnitsActivity,
    private val views: List<TextView>,
    private val index: Int
) : Consumer<Any> {
    override fun accept(unit: Any) {
        val selected = when (index) {
            0 -> if (unit == UnitSystem.METRIC) 0 else 1
            else -> if (unit == TemperatureUnit.Celcius) 0 else 1
        }
        views.forEachIndexed { i, view -> view.isSelected = i == selected }
    }
}
