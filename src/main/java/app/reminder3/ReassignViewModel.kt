/*
 * Gives the reassign sheet its state: the use case and two BehaviorSubjects, one for the timelines
 * to choose from and one for whether confirm is enabled.
 */
package app.reminder3

import app.base2.AppStateHolder
import app.care.CareViewModel
import app.care.ReminderModel
import app.clinical.Timeline

class ReassignViewModel constructor(
    @JvmField
    val useCase: ReassignUseCase,
    appState: AppStateHolder
) : CareViewModel(useCase, appState) {
    internal val timelinesSubject: io.reactivex.rxjava3.subjects.BehaviorSubject<List<Timeline>> =
        io.reactivex.rxjava3.subjects.BehaviorSubject.create<List<Timeline>>()
    @JvmField
    val confirmEnabledSubject: io.reactivex.rxjava3.subjects.BehaviorSubject<Boolean> = io.reactivex.rxjava3.subjects.BehaviorSubject.create<Boolean>()

    /**
     * Returns the same use case given to CareViewModel, so both read one ReminderModel.
     */
    override val state: ReminderModel get() {
        return useCase
    }
}
