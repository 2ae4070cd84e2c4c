package app.reminder3

import app.base2.AppStateHolder
import app.care.CareViewModel
import app.care.ReminderModel
import app.clinical.Timeline

class ReassignViewModel constructor(
    val useCase: ReassignUseCase,
    appState: AppStateHolder
) : CareViewModel(useCase, appState) {
    internal val timelinesSubject: ml.b_2<List<Timeline>> =
        ml.b_2<List<Timeline>>()
    val confirmEnabledSubject: ml.b_2<Boolean> = ml.b_2<Boolean>()

    /**
     * Returns the use case already passed to CareViewModel, so both refer to one object.
     */
    override fun getState(): ReminderModel {
        return useCase
    }
}
