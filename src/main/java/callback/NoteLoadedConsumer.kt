package callback

import app.callback.NoteViewModel
import app.clinical.Note
import io.reactivex.rxjava3.functions.Consumer
import java.util.Date

/**
 * Takes the note loaded for editing: the form's holder keeps it (its r, which saving copies), the
 * text and date start from it, so that leaving unchanged asks nothing, and items shows it.
 */
class NoteLoadedConsumer(private val viewModel: NoteViewModel) : Consumer<Note> {
    override fun accept(note: Note) {
        viewModel.repository.r = note
        viewModel.currentItem = note
        viewModel.searchText = note.content.orEmpty()
        note.userCreatedTimestamp?.let { viewModel.endDate = Date(it) }
        viewModel.items.onNext(note)
    }
}
