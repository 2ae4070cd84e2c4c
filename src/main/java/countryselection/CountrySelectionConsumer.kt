package countryselection

import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.kaz.braunthermometer.R
import com.peldero.bfc.ui.onboarding.country.CountrySelectionActivity
import countries.countryDisplayName
import io.reactivex.rxjava3.functions.Consumer

/**
 * Serves three streams of the country screen; the kind picks the branch: 0 shows or hides the
 * progress, 1 shows the chosen country and lets the user continue, 2 enables continue or not.
 */
class CountrySelectionConsumer(private val activity: CountrySelectionActivity, private val kind: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        when (kind) {
            0 -> if (value as Boolean) activity.showProgress() else activity.hideProgress()
            1 -> {
                val code = value as String
                // ConfirmCountryAction saves this code when the user confirms.
                activity.viewModel.selectedCode = code
                activity.findViewById<TextInputEditText>(R.id.countrySelectionEditText).setText(countryDisplayName(code))
                activity.viewModel.canContinueSubject.onNext(true)
            }
            else -> activity.findViewById<TextView>(R.id.continueButton).isEnabled = value as Boolean
        }
    }
}
