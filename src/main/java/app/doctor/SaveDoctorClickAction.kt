/*
 * Handles the save tap on the doctor form. It validates the phone and then the email straight from
 * the views, stopping with a toast at the first failure. It then raises the loading flag and runs
 * a DoctorSaveTask as a Single: a create when savedData is null, an update otherwise. Each branch
 * subscribes its own pair of DoctorViewModelCallback codes, success first and error second, and
 * hands the subscription with the view model to DisposableBinder.bind.
 */
package app.doctor

import android.view.View
import android.widget.Toast
import app.util.LongUtils
import app.util.DisposableBinder as DisposableUtils
import com.google.android.material.textfield.TextInputEditText
import com.peldero.bfc.ui.additem.doctor.CreateDoctorActivity
import com.peldero.bfc.ui.view.CustomTextInputLayout
import com.kaz.braunthermometer.R
import kotlin.jvm.internal.Lambda

class SaveDoctorClickAction(private val activity: CreateDoctorActivity) : Lambda<Unit>(1),
    (View) -> Unit {
    override fun invoke(it: View) {
        // Validate phone number if not empty
        val phoneEditText = activity.findViewById<CustomTextInputLayout>(R.id.phoneNumberInputLayout)
        // Passes on an empty field or on exactly 10 characters of raw, untrimmed text of any kind.
        // Lengths of 9 or 11 fail. A missing editText makes both tests false, so the check fails.
        val isPhoneValid =
            phoneEditText.editText?.text?.isEmpty() == true || phoneEditText.editText?.text?.length == 10
        if (!isPhoneValid) {
            Toast.makeText(activity.applicationContext, "Invalid phone number", Toast.LENGTH_SHORT)
                .show()
            return
        }

        // Validate email address
        val email: String = activity.findViewById<TextInputEditText>(R.id.emailInput).text.toString()
        if (!activity.isValidEmail(email)) {
            val emailInputLayout = activity.findViewById<CustomTextInputLayout>(R.id.emailInputLayout)
            // The bounds must be set here because setCompoundDrawablesRelative, unlike its
            // WithIntrinsicBounds variant, draws with the bounds already on the drawable.
            val emailDrawable = activity.resources.getDrawable(R.drawable.ic_error)
            emailDrawable.setBounds(
                0,
                0,
                emailDrawable.intrinsicWidth,
                emailDrawable.intrinsicHeight
            )
            emailInputLayout.editText?.setCompoundDrawablesRelative(
                null,
                null,
                emailDrawable,
                null
            )
            Toast.makeText(
                activity.applicationContext,
                "Invalid email address",
                Toast.LENGTH_SHORT
            ).show()

            return
        } else {
            val emailInputLayout = activity.findViewById<CustomTextInputLayout>(R.id.emailInputLayout)
            // Clears an error icon left by an earlier failed attempt.
            emailInputLayout.editText?.setCompoundDrawablesRelative(null, null, null, null)
        }
        val viewModel = activity.viewModel
        viewModel.loadingState.onNext(true)
        // Null savedData means this doctor was never stored, so the draft is created instead of
        // updated.
        val savedData = viewModel.savedData as DoctorData?
        if (savedData == null) {
            // Create a new doctor from the draft
            val service = viewModel.host as DoctorEditorServices
            val data = viewModel.draft as DoctorData
            val task = DoctorSaveTask(service, data, 1)
            DisposableUtils.bind(
                LongUtils.applySchedulers(io.reactivex.rxjava3.internal.operators.single.SingleCreate<Any>(task))
                    .subscribe(DoctorViewModelCallback(viewModel, 6), DoctorViewModelCallback(viewModel, 7)),
                viewModel
            )
        } else {
            // Update the stored doctor with the draft
            val service = viewModel.host as DoctorEditorServices
            val data = viewModel.draft as DoctorData
            val task = DoctorSaveTask(service, data, 0)
            DisposableUtils.bind(
                LongUtils.applySchedulers(io.reactivex.rxjava3.internal.operators.single.SingleCreate<Any>(task))
                    .subscribe(DoctorViewModelCallback(viewModel, 8), DoctorViewModelCallback(viewModel, 9)),
                viewModel
            )
        }
    }
}
