/*
 * Loads the vaccinations for the holder's view model. A ListLoader over the model, with argument
 * 3, becomes the source of an Observable whose emissions and errors each go to an
 * AddProfileCallback. The subscription is bound to the view model through DisposableBinder.
 */
package app.profile.doctor

import app.util.DisposableBinder
import addprofile.handlers.AddProfileCallback
import addprofile.handlers.ListLoader

class VaccineLoader(val owner: ProfileSaveViewHolder) :
    Function0<Unit> {

    override fun invoke() {
        loadVaccinations()
    }

    private fun loadVaccinations() {
        owner.viewModel.run {
            // No scheduler is applied, so ListLoader runs on the thread that invokes this action.
            val single = io.reactivex.rxjava3.internal.operators.observable.ObservableCreate(ListLoader(model, 3))
            DisposableBinder.bind(
                    single
                            .subscribe(
                                    AddProfileCallback(
                                            this,
                                            12
                                    ),
                                    AddProfileCallback(
                                            this,
                                            13
                                    )),
                    this
            )
        }
    }
}
