/*
 * Takes no arguments and sets loadingState true. It then runs a DoctorLoadTask keyed by the
 * draft's uuid as an Observable, sending items to DoctorViewModelCallback code 4 and errors to
 * code 5.
 */
package app.doctor

import app.util.LongUtils
import com.peldero.bfc.ui.additem.doctor.CreateDoctorActivity
import kotlin.jvm.internal.Lambda

class SaveDoctorCallback(private val activity: CreateDoctorActivity) : Lambda<Unit>(0),
    () -> Unit {
    override fun invoke() {
        val viewModel = activity.viewModel
        viewModel.loadingState.onNext(true)
        // This cast holds only when the view model came from the DoctorEditorServices constructor.
        val service = viewModel.host as DoctorEditorServices
        val doctorUuid = (viewModel.draft as DoctorData).uuid
        // Removes the doctor with this uuid
        val task = DoctorLoadTask(service, doctorUuid, 0)
        LongUtils.applySchedulers(io.reactivex.rxjava3.internal.operators.observable.ObservableCreate<Any>(task))
            .subscribe(DoctorViewModelCallback(viewModel, 4), DoctorViewModelCallback(viewModel, 5))
    }
}
