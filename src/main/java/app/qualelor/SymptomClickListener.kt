/*
 * Acts as a function-typed click handler that removes one symptom row from QualeLorAdapter's list
 * and reports it.
 */
package app.qualelor

import android.view.View
import app.symptom.SymptomItem

class SymptomClickListener(
    private val adapter: QualeLorAdapter,
    private val symptom: SymptomItem
) : (View) -> Unit {
    override fun invoke(v: View) {
        val position = adapter.items.indexOf(symptom)
        // indexOf returns -1 once the row is gone, so a repeated tap does nothing.
        if (position >= 0) {
            adapter.notifyItemRemoved(position)
            adapter.items.removeAt(position)
            // The flag is true when exactly one element remains, such as a lone heading.
            adapter.onSymptomToggled(symptom, adapter.itemCount == 1)
        }
    }
}
