/*
 * Bottom sheet for searching doctors: each change to the search field calls
 * DoctorSearchViewModel.search, and every list that the view model's results stream emits replaces
 * the adapter's contents. Tapping a row, or pressing save to keep the typed text as a new doctor,
 * hands the Doctor to onDoctorSelected and dismisses the sheet. setupViewModel builds the view
 * model from the app component, and onViewCreated then reads it.
 */
package doctorsearch

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.addmedia.DialogShowListener
import app.base2.BaseBottomSheet
import app.base2.LayoutListener
import app.base2.LayoutSizeListener
import app.clinical.Doctor
import app.di.AppComponent3
import app.ui.pickers.setOnSafeClickListener
import com.peldero.bfc.application.App
import com.peldero.bfc.ui.view.SearchEditText
import com.peldero.bfc.ui.view.*
import com.kaz.braunthermometer.R
import passwordreset.DoctorSearchSource

/**
 * The default callback ignores the selection, so a sheet made without one only dismisses.
 */
class DoctorSearchSheet(
    private val onDoctorSelected: (Doctor) -> Unit = {}
) : BaseBottomSheet<DoctorSearchViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Remade by the system (rotation, process restore), the sheet has lost the callback it
        // was shown with, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    companion object {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)

        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        val adapter = DoctorAdapter { doctor ->
            onDoctorSelected(doctor)
            dismiss()
        }
        recyclerView.adapter = adapter

        // Each emission replaces the whole list, hence the full notifyDataSetChanged; errors go to
        // the Functions.ON_ERROR_MISSING handler, which passes them to RxJavaPlugins.onError.
        viewModel.results
            .subscribe(
                { doctors ->
                    adapter.doctors.clear()
                    adapter.doctors.addAll(doctors)
                    adapter.notifyDataSetChanged()
                },
                io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING,
                io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION
            )

        // Runs one search with an empty query so the list is filled before anything is typed.
        viewModel.search("")

        view.findViewById<SearchEditText>(R.id.searchDoctor).apply {
            // Clearing or cancelling the query goes back to the same empty-query search used at
            // start.
            setOnEmptyQuery {
                viewModel.search("")
            }

            setOnQueryCanceled {
                viewModel.search("")
            }

            setOnQueryChanged { query ->
                viewModel.search(query)
            }

        }

        // Builds a Doctor whose fourth field is viewModel.state cast to String; the rest are an
        // empty string, an empty list or null.
        view.findViewById<Button>(R.id.saveThisDoctor).setOnSafeClickListener {
            // The typed query is saved as the doctor's name
            onDoctorSelected(
                Doctor(
                    "",
                    null,
                    emptyList(),
                    viewModel.state as String,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null
                )
            )
            dismiss()
        }

        val sheetView = this.view
        sheetView?.viewTreeObserver?.addOnGlobalLayoutListener(LayoutListener(this, 1))

        val rootView = this.view
        if (rootView != null) {
            // LayoutSizeListener receives the list, the sheet root and the sheet, and is added
            // only when the root is non-null.
            recyclerView.viewTreeObserver.addOnGlobalLayoutListener(
                LayoutSizeListener(recyclerView, rootView, this)
            )
        }
    }

    override fun getAnchorView(): View? =
        view?.findViewById<TextView>(R.id.header)

    // Assigned in setupViewModel; reading it before that throws
    // UninitializedPropertyAccessException.
    override lateinit var viewModel: DoctorSearchViewModel

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener(DialogShowListener(this))
        return dialog
    }

    override fun shouldObserveLayout(): Boolean = false

    // Also sets bleSyncService; the view model gets a search source built on the password-reset
    // API and a new network client.
    override fun setupViewModel() {
        val component = (App.appComponent as AppComponent3)
        bleSyncService = component.bleSyncServiceProvider.get()
        val repoial = DoctorSearchSource(component.passwordResetApi.get())

        viewModel =
            DoctorSearchViewModel(repoial, component.newNetworkClient())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the dialog fragment adds the view to its own container.
        return inflater.inflate(R.layout.fragment_doctor_search_bottom_sheet, container, false)
    }

    override fun getTheme(): Int {
        return R.style.BottomSheet
    }

    class DoctorAdapter(
        private val onDoctorClick: (Doctor) -> Unit
    ) : RecyclerView.Adapter<DoctorViewHolder>() {

        @JvmField
        val doctors = mutableListOf<Doctor>()

        override fun getItemCount(): Int = doctors.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DoctorViewHolder {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.recycler_item_doctor_search, parent, false)
            return DoctorViewHolder(view)
        }

        override fun onBindViewHolder(holder: DoctorViewHolder, position: Int) {
            val doctor = doctors[position]

            // A null or blank specialization falls back to the doctor string: name N with
            // Cardiology shows as "N (Cardiology)", while with null or "  " the brackets hold that
            // string instead.
            val specialization = doctor.specialization?.ifBlank {
                holder.itemView.context.getString(R.string.doctor)
            } ?: holder.itemView.context.getString(R.string.doctor)

            holder.itemView.findViewById<TextView>(R.id.doctorSearchText).text =
                String.format("%s (%s)", doctor.name, specialization)

            // The listener is set again on every bind, so a recycled row reports the doctor now at
            // its position.
            holder.itemView.setOnSafeClickListener { onDoctorClick(doctor) }
        }
    }

    class DoctorViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
