/*
 * Shows a bottom sheet listing doctors. Picking one reports it through onDoctorSelected and then
 * closes the sheet. The list either comes straight from selectedDoctors or is loaded through the
 * view model, which receives alreadyAddedDoctors. An optional title travels in the fragment
 * arguments. The list and the callback are only constructor fields, so a sheet rebuilt by the
 * system closes itself.
 */
package doctor.selection

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseBottomSheet
import app.base2.BaseViewModel
import app.callback.CallbackDispatcher
import app.clinical.Doctor
import app.di.AppComponent3
import doctors.DoctorPicker as ScreenTarget
import app.extensions.asyncComputation
import app.ui.pickers.setOnSafeClickListener
import app.ui.tracking.ScreenTrackAction
import app.util.bind as bindTo
import com.peldero.bfc.application.App
import com.kaz.braunthermometer.R
import kotlinx.android.synthetic.main.fragment_doctor_selection_bottom_sheet.*
import kotlinx.android.synthetic.main.fragment_doctor_selection_bottom_sheet.view.*
import kotlinx.android.synthetic.main.recycler_item_doctor_selector.view.*

class DoctorSelectionSheet(
    private val alreadyAddedDoctors: List<Doctor> = emptyList(),
    private val selectedDoctors: List<Doctor>? = null,
    private val onDoctorSelected: (Doctor) -> Unit = {}
) : BaseBottomSheet<BaseViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Remade by the system (rotation, process restore), the sheet has lost the callback it
        // was shown with, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    // lateinit, so viewModel throws if it is called before setupViewModel has assigned this
    // field.
    override lateinit var viewModel: ScreenTrackAction

    // Gives the base sheet the header view as its anchor.
    override fun getAnchorView(): View? {
        return header
    }

    // The app component must be an AppComponent3, or this cast throws ClassCastException. This
    // also assigns bleSyncService, which this class does not declare.
    override fun setupViewModel() {
        val service = App.appComponent as AppComponent3
        bleSyncService = service.bleSyncServiceProvider.get()
        viewModel = ScreenTrackAction(
            ScreenTarget(
                service.timelineSyncProvider.get()
            ),
            service.newNetworkClient()
        )
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Bottom-sheet setup waits for the dialog's show event and receives the dialog that was
        // shown.
        dialog.setOnShowListener {
            setupBottomSheet(it)
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_doctor_selection_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        // Reports the picked doctor first, then closes the sheet.
        val adapter = DoctorAdapter { doctor ->
            onDoctorSelected(doctor)
            dismiss()
        }
        view.recyclerView.adapter = adapter
        // The title comes only from arguments, which newInstance sets when a title is given.
        // Without one, the layout's own header text stays.
        arguments?.let { bundle ->
            if (bundle.containsKey("TITLE_ARG")) {
                bundle.getString("TITLE_ARG")?.let {
                    view.header.text = it
                }
            }
        }

        // When selectedDoctors is null, the list is loaded: viewTargetAppearAction receives
        // alreadyAddedDoctors and runs through asyncComputation. Results go to the adapter's
        // dispatcher, errors go to the sheet's, and bindTo ties the subscription to this sheet. A
        // non-null list, even an empty one, is shown as given with no loading.
        when (selectedDoctors) {
            null -> {
                viewModel.viewTargetAppearAction(alreadyAddedDoctors)
                    .asyncComputation()
                    .subscribe(
                        CallbackDispatcher(adapter),
                        CallbackDispatcher(this)
                    )
                    .bindTo(this)
            }

            else -> {
                with(adapter) {
                    // The adapter's list is replaced wholesale, so the full-refresh notify
                    // follows.
                    doctors.clear()
                    doctors.addAll(selectedDoctors)
                    notifyDataSetChanged()
                }
            }

        }

    }

    override fun getTheme(): Int = R.style.BottomSheet

    override fun shouldObserveLayout(): Boolean = false

    companion object {
        /**
         * Only the title goes into the arguments, under "TITLE_ARG". The lists and the callback
         * live in fields that do not survive recreation.
         */
        fun newInstance(
            alreadyAddedDoctors: List<Doctor> = listOf(),
            selectedDoctors: List<Doctor>? = null,
            title: String? = null,
            onDoctorSelected: (Doctor) -> Unit
        ) = DoctorSelectionSheet(
            alreadyAddedDoctors,
            selectedDoctors,
            onDoctorSelected
        ).apply {
            title?.let {
                arguments = bundleOf("TITLE_ARG" to it)
            }
        }
    }

    // An inner adapter whose public doctors list the sheet fills directly. Callers must notify the
    // adapter after changing it.
    inner class DoctorAdapter(private val onItemClick: (Doctor) -> Unit) :
        androidx.recyclerview.widget.RecyclerView.Adapter<DoctorViewHolder>() {

        val doctors = mutableListOf<Doctor>()

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): DoctorViewHolder = DoctorViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.recycler_item_doctor_selector, parent, false)
        )

        override fun getItemCount(): Int = doctors.size

        override fun onBindViewHolder(holder: DoctorViewHolder, position: Int) {
            val doctor = doctors[position]
            // A null or blank specialization shows the generic doctor string instead.
            holder.itemView.doctorSelectorDoctorSpec.text =
                if (doctor.specialization.isNullOrBlank()) holder.itemView.context.getString(R.string.doctor) else doctor.specialization
            holder.itemView.doctorSelectorText.text = doctor.name

            // The handler is set again on each bind and captures the doctor at this position.
            holder.itemView.setOnSafeClickListener {
                onItemClick(doctor)
            }
        }

    }

    // Only holds the inflated row. Binding reads the views through itemView in the adapter.
    class DoctorViewHolder(val view: View) : RecyclerView.ViewHolder(view)


}
