/*
 * Holds note screen state with no logic of its own: BehaviorSubjects, which replay their latest
 * value to new subscribers, for the loading flag and Note items, plus search text, a date range
 * and the current note.
 */
package app.callback

import androidx.appcompat.widget.p_2

import app.base2.AppStateHolder
import app.base2.BaseViewModel
import app.clinical.Note

import io.reactivex.rxjava3.subjects.BehaviorSubject

import java.util.Date

class NoteViewModel(
    val repository: p_2,
    appState: AppStateHolder,
) : BaseViewModel(appState) {
    val isLoading = BehaviorSubject.create<Boolean>()
    val progress get() = loadingState
    val items = BehaviorSubject.create<Note>()

    var searchText: String = ""

    val startDate = Date()
    /**
     * Starts as the very Date object held by startDate, the construction time.
     */
    var endDate = startDate

    var currentItem: Note? = null

    companion object
}
