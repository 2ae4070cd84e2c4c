/*
 * Runs a DoctorVisitSubscriber task of kind 1 on the screen's model and sends its results to
 * AddVisitObserver kind 6, passing the IO scheduler to subscribe.
 */
package app.ui.visit

import app.dispatch.Schedulers
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate as Just
import app.util.LongUtils
import com.peldero.bfc.ui.additem.visit.AddVisitActivity

class LoadDoctorsLambda(private val activity: AddVisitActivity) : () -> Unit {
    override fun invoke() {
        val model = activity.viewModel.model
        val task = LongUtils.wrap(Just(DoctorVisitSubscriber(model, 1)))
        task.subscribe(AddVisitObserver(activity, 6), Schedulers.IO)
    }
}
