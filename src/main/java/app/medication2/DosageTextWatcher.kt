/*
 * Dosage field watcher that, on every edit, toggles the dosage hint on whether text is present and
 * forwards the text to setDosage.
 */
package app.medication2

import android.text.Editable
import android.text.TextWatcher
import app.ui.pickers.setVisibleOrGone
import com.peldero.bfc.ui.additem.medication.AddMedicationActivity
import kotlinx.android.synthetic.main.activity_add_medication.*

class DosageTextWatcher(
  private val activity: AddMedicationActivity
): TextWatcher {
  // Only onTextChanged acts; the other two callbacks are required by TextWatcher and do nothing.
  override fun afterTextChanged(editable: Editable?) {}
  override fun beforeTextChanged(
    s: CharSequence?,
    start: Int,
    count: Int,
    after: Int
  ) {}

  override fun onTextChanged(
    s: CharSequence?,
    start: Int,
    before: Int,
    count: Int
  ) {
    val dose = s.toString()
    activity.dosageSelectedHint.setVisibleOrGone(
      dose.isNotEmpty()
    )
    activity.viewModel.setDosage(dose)
  }
}
