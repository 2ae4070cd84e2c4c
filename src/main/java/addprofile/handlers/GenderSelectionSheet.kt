/*
 * Shows a bottom sheet with one row per Gender value and reports the row the user taps. A row
 * click in GenderAdapter hands its gender to the constructor's callback, and then the sheet
 * dismisses itself. The callback exists only on the instance built in code, so a sheet the system
 * recreates closes at once in onCreate. setupViewModel fills viewModel and bleSyncService from the
 * application component.
 */
package addprofile.handlers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseBottomSheet
import app.base2.BaseViewModel
import app.base2.DefaultViewModel
import app.di.AppComponent3
import app.ui.pickers.setOnSafeClickListener
import com.peldero.bfc.application.App
import com.peldero.bfc.database.model.Gender
import com.kaz.braunthermometer.R
import kotlinx.android.synthetic.main.view_medication_name_item.view.*

class GenderSelectionSheet(
    private val onGenderSelected: (Gender) -> Unit = {}
) : BaseBottomSheet<BaseViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Remade by the system (rotation, process restore), the sheet has lost the callback it
        // was shown with, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    // Assigned only in setupViewModel(); reading it earlier (e.g. through viewModel) throws
    // UninitializedPropertyAccessException.
    override lateinit var viewModel : DefaultViewModel

    override fun getAnchorView(): View? {
        // The header is the anchor, and it is null while the sheet has no view (before creation or
        // after destruction).
        return view?.findViewById<TextView>(R.id.header)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)

        // The caller's callback runs before dismiss, so it still sees the sheet attached when the
        // choice arrives.
        val adapter = GenderAdapter { selectedGender ->
            onGenderSelected(selectedGender)
            dismiss()
        }

        recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
    }

    override fun setupViewModel() {
        // If App.appComponent is not an AppComponent3, this cast throws ClassCastException.
        val appComponent = App.appComponent as AppComponent3
        bleSyncService = appComponent.bleSyncServiceProvider.get()
        viewModel    = appComponent.newTaskComponent()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_gender_selection_bottom_sheet, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getTheme() = R.style.BottomSheet

    companion object

    class GenderAdapter(
        private val onItemClick: (Gender) -> Unit
    ) : RecyclerView.Adapter<GenderAdapter.GenderViewHolder>() {

        /**
         * Rows follow the enum's declaration order, and the row count equals the number of Gender
         * constants.
         */
        private val genders = Gender.values()

        override fun onBindViewHolder(holder: GenderViewHolder, position: Int) {
            val gender = genders[position]
            holder.itemView.itemName.setText(
                when (gender) {
                    Gender.MALE -> R.string.male
                    Gender.FEMALE -> R.string.female
                    Gender.OTHER -> R.string.other
                }
            )

            // The lambda captures the gender bound at this call, so each bind wires the holder to
            // its current row.
            holder.itemView.setOnSafeClickListener {
                onItemClick(gender)
            }
        }

        /**
         * Rows reuse the medication name item layout, whose itemName view carries the label.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GenderViewHolder {
            return GenderViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.view_medication_name_item, parent, false)
            )
        }

        override fun getItemCount(): Int = genders.size

        class GenderViewHolder(val view: View) : RecyclerView.ViewHolder(view)
    }

}
