/*
 * Shows one assigned doctor as a row in the add-profile list and opens a bottom-sheet menu of
 * actions for that doctor. bind fills in the name, specialization, primary badge and card colour,
 * then sets up the menu button. The enabled flag decides whether the sheet offers editing actions
 * (unassign, toggle primary) or contact actions (call, email, navigate, view profile).
 * DoctorMenuSheet takes these as nullable handlers, hides each row whose handler is null, and on a
 * row click runs that row's handler with the shown doctor and then dismisses itself. The action
 * classes take this holder so they can reach its context, adapter, view model and position.
 */
package app.profile.doctor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.card.MaterialCardView
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter.AddProfileItem
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter.AddProfileViewHolder
import com.peldero.bfc.ui.profile.addprofile.AddProfileViewModel
import com.kaz.braunthermometer.R
import app.timeline.event.Doctor
import app.ui.pickers.setGone as gone
import app.ui.pickers.setOnSafeClickListener
import app.ui.pickers.setVisible as visible
import app.util.AppUtils.viewHolderContext
import kotlinx.android.synthetic.main.dialog_doctor_menu.view.*

class DoctorViewHolder(view: View, viewModel: AddProfileViewModel, val adapter: AddProfileAdapter,
                       val fragmentManager: FragmentManager,
                       enabled: Boolean): AddProfileViewHolder(view, viewModel, enabled) {

    override fun bind(item: AddProfileItem<*>) {
        // Rows whose item is not a DoctorItem, or whose value is null, are left unbound.
        val doctor = (item as? DoctorItem)?.value ?: return
        itemView.findViewById<TextView>(R.id.addProfileText).text = doctor.doctor?.name
        // A blank specialization such as "  " shows the generic doctor string. A null
        // specialization sets the text to null, because null?.isBlank() is not true.
        itemView.findViewById<TextView>(R.id.addProfileDoctorSpec).text =
            if (doctor.doctor?.specialization?.isBlank() == true) itemView.context.getString(R.string.doctor)
            else doctor.doctor?.specialization
        // Both branches are needed so that a reused row does not keep a badge from an earlier
        // doctor. The badge shows only for the primary doctor.
        if (doctor.isPrimary) itemView.findViewById<MaterialCardView>(R.id.addProfilePrimary).visible()
        else itemView.findViewById<MaterialCardView>(R.id.addProfilePrimary).gone()
        (itemView as? MaterialCardView)?.apply {
            // Editable rows get the accent tint and read-only rows get the black tint.
            if (enabled) setCardBackgroundColor(ContextCompat.getColor(viewHolderContext, R.color.appAccent0D))
            else setCardBackgroundColor(ContextCompat.getColor(viewHolderContext, R.color.black0D))
        }

        itemView.findViewById<ImageButton>(R.id.addProfileDoctorMenu).setOnSafeClickListener {
            if (enabled) {
                // Editable mode offers only unassign and the primary toggle. The contact rows stay
                // hidden because their handlers are left null.
                DoctorMenuSheet.create(doctor,
                    onUnassign = RemoveDoctorAction(context = this, doctor = doctor),
                    onAssignPrimary =  TogglePrimaryDoctorAction(doctor = doctor, context = this))
                    .show(fragmentManager, "doctor_menu")
            } else {
                // Read-only mode offers each contact action only when its field is non-empty. For
                // example, a doctor without an email gets a null onEmail and no email row. View
                // profile is always offered here.
                DoctorMenuSheet.create(doctor,
                    onCall = if (doctor.doctor?.phone.isNullOrEmpty()) null else DialDoctorAction(this),
                    onEmail = if (doctor.doctor?.email.isNullOrEmpty()) null else EmailDoctorAction(this, doctor),
                    onGo = if (doctor.doctor?.address.isNullOrEmpty()) null else NavigateToDoctorAction(this, doctor),
                    onViewProfile = OpenDoctorEditAction(this)
                ).show(fragmentManager, "doctor_menu")
            }
        }
    }

    // The sheet's rows and their behaviour come entirely from the constructor handlers. It is
    // built through create, which always supplies a doctor.
    internal class DoctorMenuSheet(private val shownDoctor: Doctor? = null,
                                 private val onUnassign: ((Doctor) -> Unit)? = null,
                                 private val onAssignPrimary: ((Doctor) -> Unit)? = null,
                                 private val onCall: ((Doctor) -> Unit)? = null,
                                 private val onEmail: ((Doctor) -> Unit)? = null,
                                 private val onGo: ((Doctor) -> Unit)? = null,
                                 private val onViewProfile: ((Doctor) -> Unit)? = null,
                                 private val onCustomClick: ((View) -> Unit)? = null) : BottomSheetDialogFragment() {

        /**
         * Reading this throws when the sheet holds no doctor. create always passes one.
         */
        val doctor: Doctor get() = shownDoctor!!

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Remade by the system (rotation, process restore), the sheet has lost the doctor and
            // handlers it was shown with, so it closes.
            if (savedInstanceState != null) dismiss()
        }

        override fun onCreateView(inflater: LayoutInflater,
                                  container: ViewGroup?, savedInstanceState: Bundle?): View {
            return inflater.inflate(R.layout.dialog_doctor_menu, container, false)
        }


        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // Actions without a handler are hidden from the menu
            if (onAssignPrimary == null) view.assignAsPrimary.gone()
            if (onUnassign == null) view.unassign.gone()
            if (onEmail == null) view.email.gone()
            if (onCall == null) view.call.gone()
            if (onGo == null) view.go.gone()
            if (onViewProfile == null) view.viewProfile.gone()
            view.assignAsPrimary.apply {
                // The label names the opposite of the current state, so a primary doctor sees the
                // unassign-as-primary text.
                if (this@DoctorMenuSheet.doctor.isPrimary) setText(R.string.unassign_as_primary_doctor)
                else setText(R.string.assign_as_primary_doctor)
                // Each row click runs its handler, if there is one, with the shown doctor and then
                // dismisses the sheet.
                setOnSafeClickListener {
                    onAssignPrimary?.let { it(doctor) }
                    dismiss()
                }
            }

            view.unassign.setOnSafeClickListener {
                onUnassign?.let { it(doctor) }
                dismiss()
            }

            // This runs after the primary and unassign listeners are set but before the others.
            // Any listeners it sets on email, call, go or view profile are therefore replaced by
            // the ones set below.
            onCustomClick?.invoke(view)

            view.email.setOnSafeClickListener {
                onEmail?.let { it(doctor) }
                dismiss()
            }

            view.call.setOnSafeClickListener {
                onCall?.let { it(doctor) }
                dismiss()
            }

            view.go.setOnSafeClickListener {
                onGo?.let { it(doctor) }
                dismiss()
            }

            view.viewProfile.setOnSafeClickListener {
                onViewProfile?.invoke(doctor)
                dismiss()
            }

        }

        /**
         * create is the single way the sheet is built here. Any handler left null hides its row.
         */
        companion object {
            fun create(doctor: Doctor,
                       onUnassign: ((Doctor) -> Unit)? = null,
                       onAssignPrimary: ((Doctor) -> Unit)? = null,
                       onCall: ((Doctor) -> Unit)? = null,
                       onEmail: ((Doctor) -> Unit)? = null,
                       onGo: ((Doctor) -> Unit)? = null,
                       onViewProfile: ((Doctor) -> Unit)? = null,
                       onCustomClick: ((View) -> Unit)? = null
            )
                    = DoctorMenuSheet(doctor, onUnassign, onAssignPrimary, onCall, onEmail, onGo, onViewProfile, onCustomClick)
        }
    }
}
