/*
 * Shows a bottom sheet of buttons that each open an entry screen for one timeline and then close
 * the sheet. onCreate reads the timeline id from the fragment arguments before onViewCreated wires
 * the click handlers, so every handler finds the id already set. setupViewModel takes a sync
 * service and the view model from the app-wide component. The symptom button starts its screen
 * directly, and the other buttons go through each screen's own start or launch helper.
 */
package additem

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.base2.BaseBottomSheet
import app.base2.BaseViewModel
import app.base2.DefaultViewModel
import app.ui.pickers.setOnSafeClickListener
import com.peldero.bfc.application.App
import com.peldero.bfc.ui.additem.garrevel.AddManualTemperatureActivity
import com.peldero.bfc.ui.additem.medication.AddMedicationActivity
import com.peldero.bfc.ui.additem.note.AddNoteActivity
import com.peldero.bfc.ui.additem.question.AddQuestionListActivity
import com.peldero.bfc.ui.additem.symptom.AddSymptomActivity
import com.peldero.bfc.ui.additem.visit.AddVisitActivity
import com.kaz.braunthermometer.R

class AddItemBottomSheetFragment : BaseBottomSheet<BaseViewModel>() {
    /**
     * Returns null when the fragment has no view, either before the view is created or after it is
     * destroyed.
     */
    override fun getAnchorView(): View? = view?.findViewById<TextView>(R.id.header)
    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var timelineUuid: String

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<LinearLayout>(R.id.addSymptomButton).setOnSafeClickListener {
            val intent = Intent(requireActivity(), AddSymptomActivity::class.java)
            intent.putExtra("TIMELINE_UUID_ARG", timelineUuid)
            // The request goes through the hosting activity with request code 1, so the activity
            // receives the result, not this fragment.
            requireActivity().startActivityForResult(intent, 1)
            // Dismissed after launching, so the sheet is gone when the user returns.
            dismiss()
        }
        view.findViewById<LinearLayout>(R.id.addMediactionButton).setOnSafeClickListener {
            AddMedicationActivity.start(requireActivity(), timelineUuid, "", null)
            dismiss()
        }
        view.findViewById<LinearLayout>(R.id.addNotesButton).setOnSafeClickListener {
            AddNoteActivity.start(requireActivity(), timelineUuid, null)
            dismiss()
        }
        view.findViewById<LinearLayout>(R.id.addQuestionsButton).setOnSafeClickListener {
            AddQuestionListActivity.start(requireActivity(), timelineUuid, "", false)
            dismiss()
        }
        view.findViewById<LinearLayout>(R.id.addMedicalVisitButton).setOnSafeClickListener {
            AddVisitActivity.launch(requireActivity(), timelineUuid, null)
            dismiss()
        }
        view.findViewById<LinearLayout>(R.id.addManualMeasurementButton).setOnSafeClickListener {
            AddManualTemperatureActivity.launch(requireActivity(), timelineUuid, null)
            dismiss()
        }
    }
    override lateinit var viewModel: DefaultViewModel
    override fun setupViewModel() {
        // The cast throws ClassCastException if the app component is not an AppComponent3.
        val appComponent = App.appComponent as app.di.AppComponent3
        bleSyncService = appComponent.bleSyncServiceProvider.get()
        // viewModel throws UninitializedPropertyAccessException if it is called before this
        // assignment.
        viewModel = appComponent.newTaskComponent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()

        // requireArguments throws IllegalStateException when there is no arguments bundle, and !!
        // throws NullPointerException when the "timelineUuid" key is missing.
        timelineUuid = args.getString("timelineUuid")!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_add_item_bottom_sheet, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
